/*
 * Shows bank transfer instructions for paying a balance and leads on to the receipt step.
 * onCreateView loads two fonts, sets the shared toolbar title and styles three layout elements and
 * the photo button in green_light. It then fills the reference text view with HTML made of fixed
 * bank details plus a reference derived from the default user's id. The photo button pushes a new
 * PayBalanceReceiptFragment through SimpleFragmentManager. showDialog builds a one-off modal from
 * dialog_accept in the same way as the payment menu screen.
 */
package com.belredor.proveedores.Fragments.Payment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellavik.core.SimpleFragmentManager;
import com.bellavik.customview.CustomView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belredor.proveedores.MainActivity;
import com.belredor.proveedores.Models.User;
import com.belredor.proveedores.R;

public class PayBalanceInstructionFragment extends Fragment {

    //Fonts
    Typeface actions, base;

    //Relative layout
    RelativeLayout elementOne, elementTwo, elementThree;

    //buttons
    Button takePicturePayBalanceInstButton;


    //textview
    TextView depositReferenceTextView;

    //popup
    private Dialog dialog;

    //Firebase Analityc
    private FirebaseAnalytics mFirebaseAnalytics;


    public PayBalanceInstructionFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Fonts
        actions = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        // base is the Avenir face used only for the deposit text, while actions styles the button.
        base = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir.ttc");
        MainActivity.viewTitle.setText(R.string.Title_Pay_Balance);


        // se crea la vista del fragmento
        View pbifView = inflater.inflate(R.layout.fragment_pay_balance_instructions, container, false);

        //relative layout element
        elementOne = pbifView.findViewById(R.id.elementOne);
        elementTwo = pbifView.findViewById(R.id.elementTwo);
        elementThree = pbifView.findViewById(R.id.elementThree);

        //buttons
        takePicturePayBalanceInstButton = pbifView.findViewById(R.id.takePicturePayBalanceInstButton);

        //text view
        depositReferenceTextView = pbifView.findViewById(R.id.depositReferenceTextView);

        //Personalizar los elementos
        CustomView cusElementOne = new CustomView(elementOne, CustomView.MODE_STATIC);
        cusElementOne.getViewShape().setColor(getResources().getColor(R.color.green_light));
        // The corner radius is 64*2 = 128, far above the 10 used on the button, and the same value
        // is applied to all three elements.
        cusElementOne.getViewShape().setCornerRadius(64*2);


        CustomView cusElementTwo = new CustomView(elementTwo, CustomView.MODE_STATIC);
        cusElementTwo.getViewShape().setColor(getResources().getColor(R.color.green_light));
        cusElementTwo.getViewShape().setCornerRadius(64*2);

        CustomView cusElementThree = new CustomView(elementThree, CustomView.MODE_STATIC);
        cusElementThree.getViewShape().setColor(getResources().getColor(R.color.green_light));
        cusElementThree.getViewShape().setCornerRadius(64*2);

        //Se le asignan a los elementos los shapes
        CustomView rcustomView = new CustomView(takePicturePayBalanceInstButton, CustomView.MODE_STATIC);
        rcustomView.getViewShape().setColor(getResources().getColor(R.color.green_light));
        rcustomView.getViewShape().setCornerRadius(10);


        //Fonts
        takePicturePayBalanceInstButton.setTypeface(actions);
        depositReferenceTextView.setTypeface(base);
        //se obtiene el id del usuario
        User user = User.getDefault(getContext());
        // User.getDefault can return null, which this check allows for. In that case the text view
        // keeps whatever text its layout defines.
        if(user != null) {
            // The reference adds 100000 to the user id. With a numeric id of 42 it reads 100042.
            // The parentheses force the addition before string concatenation, which would
            // otherwise append 42100000.
            String referenciaEstado = "Realiza tu depósito o transferencia bancaria."
                    + "<br/><br/><b>Banco:</b> Banco Mercantil del Norte (Banorte)."
                    + "<br/><b>RFC:</b> XAXX010101000"
                    + "<br/><b>Empresa:</b> EMPRESA EJEMPLO S. DE R.L. DE C.V."
                    + "<br/><b>CLABE:</b> 000 000 00000000000 0 "
                    + "<br/><b>Cuenta:</b> 00000000000"
                    +"<br/><b>Referencia:</b> " + (user.id + 100000);

            // Html.fromHtml(String) yields a styled Spanned, so the br tags become line breaks and
            // the labels show in bold rather than as raw tags.
            depositReferenceTextView.setText(Html.fromHtml(referenciaEstado));
        }

        //event enlisteners
        takePicturePayBalanceInstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // This pushes the same receipt fragment class that the Oxxo instructions push, so
                // both deposit paths end in one screen.
                Fragment prFragment = new PayBalanceReceiptFragment();
                SimpleFragmentManager.pushFragment(prFragment);
            }
        });

        return pbifView;
    }

    @Override
    public void onStart() {
        // mFirebaseAnalytics is assigned only from onStart, so it is still null while the view is
        // first built.
        super.onStart();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Strips the nested fragment state key after super has written the bundle, so child
        // fragments are not restored from it. A missing key is ignored.
        super.onSaveInstanceState(outState);

        //se descarta el estado guardado de los fragmentos
        outState.remove("android:support:fragments");
    }

    /**
     * Método show Dialog
     * */
    private void showDialog( String title, String description){

        // Keeps at most one dialog open and makes the field refer to the instance that the
        // listeners below dismiss.
        if (dialog != null) dialog.dismiss();

        dialog = new Dialog(getContext());
        // This must come before setContentView, since Android refuses window features once content
        // has been set.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_accept);

        RelativeLayout dialogTitleRelativeLayout = dialog.findViewById(R.id.dialogTitleRelativeLayout);
        RelativeLayout dialogRelativeLayout = dialog.findViewById(R.id.dialogRelativeLayout);
        ImageView dialogCloseButton = dialog.findViewById(R.id.dialogCloseButton);

        TextView dialogTitleTextView = dialog.findViewById(R.id.dialogTitleTextView);
        TextView dialogInstructionTextView = dialog.findViewById(R.id.dialogInstructionTextView);

        Button dialogAcceptButton = dialog.findViewById(R.id.dialogAcceptButton);

        //Personalizar los Views
        CustomView customViewDialog = new CustomView(dialogRelativeLayout, CustomView.MODE_STATIC);
        customViewDialog.getViewShape().setCornerRadius(10);

        CustomView customViewAcceptButton = new CustomView(dialogAcceptButton, CustomView.MODE_STATIC);
        customViewAcceptButton.getViewShape().setColor(getResources().getColor(R.color.green_light));
        customViewAcceptButton.getViewShape().setCornerRadius(10);

        //asignar texto
        dialogTitleTextView.setText(title);
        dialogInstructionTextView.setText(description);

        //Fonts
        dialogAcceptButton.setTypeface(actions);

        //Cambiar el nuevo size del popUp
        dialogInstructionTextView.post(new Runnable() {
            @Override
            public void run() {
                // getLineCount is 0 before layout, so it is read in a posted runnable. A
                // description that wraps to 3 lines hands 3 to resizePopUp with the title layout.
                int numberLines = dialogInstructionTextView.getLineCount();
                MainActivity.resizePopUp(getContext(),dialogTitleRelativeLayout, numberLines);
            }
        });


        //Eventlisteners
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both close and accept only dismiss the dialog and send no result back.
                dialog.dismiss();
            }
        });

        dialogAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is shown last, after its text, shapes and listeners are in place.
        dialog.show();
    }

}
