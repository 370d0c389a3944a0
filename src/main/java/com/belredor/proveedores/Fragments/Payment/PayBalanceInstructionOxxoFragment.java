/*
 * Shows the steps for a cash deposit at Oxxo to pay a balance and leads on to the receipt step. It
 * follows the bank transfer instructions screen but uses its own layout, view IDs and toolbar
 * title. It loads two fonts, styles three layout elements and the photo button in green_light, and
 * sets the instruction text as HTML. The photo button pushes a new PayBalanceReceiptFragment
 * through SimpleFragmentManager, and showDialog builds a one-off modal from dialog_accept.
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

public class PayBalanceInstructionOxxoFragment extends Fragment {

    //Fonts
    Typeface actions, base;

    //Relative layout
    RelativeLayout elementOne, elementTwo, elementThree;

    //buttons
    Button takePicturePayBalanceOxxoInstButton;

    //textview
    TextView depositReferenceOxxoTextView;

    //popup
    private Dialog dialog;

    //Firebase Analityc
    private FirebaseAnalytics mFirebaseAnalytics;

    public PayBalanceInstructionOxxoFragment() {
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
        // base, the Avenir face, is used only for the deposit text, while actions goes on the
        // button.
        base = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir.ttc");
        // Uses its own Oxxo title resource, unlike the pay balance title set by the other two
        // screens.
        MainActivity.viewTitle.setText(R.string.Title_oxxo_paid);


        // se crea la vista del fragmento
        View osifView = inflater.inflate(R.layout.fragment_pay_balance_oxxo_instructions, container, false);

        //relative layout element
        elementOne = osifView.findViewById(R.id.elementOneOxxo);
        elementTwo = osifView.findViewById(R.id.elementTwoOxxo);
        elementThree = osifView.findViewById(R.id.elementThreeOxxo);

        //buttons
        takePicturePayBalanceOxxoInstButton = osifView.findViewById(R.id.takePicturePayBalanceOxxoInstButton);

        //text view
        depositReferenceOxxoTextView = osifView.findViewById(R.id.depositReferenceOxxoTextView);

        //Personalizar los elementos
        CustomView cusElementOne = new CustomView(elementOne, CustomView.MODE_STATIC);
        cusElementOne.getViewShape().setColor(getResources().getColor(R.color.green_light));
        // A radius of 64*2 = 128 matches the bank instructions screen, so both step lists have the
        // same shape.
        cusElementOne.getViewShape().setCornerRadius(64*2);


        CustomView cusElementTwo = new CustomView(elementTwo, CustomView.MODE_STATIC);
        cusElementTwo.getViewShape().setColor(getResources().getColor(R.color.green_light));
        cusElementTwo.getViewShape().setCornerRadius(64*2);

        CustomView cusElementThree = new CustomView(elementThree, CustomView.MODE_STATIC);
        cusElementThree.getViewShape().setColor(getResources().getColor(R.color.green_light));
        cusElementThree.getViewShape().setCornerRadius(64*2);

        //Se le asignan a los elementos los shapes
        CustomView rcustomView = new CustomView(takePicturePayBalanceOxxoInstButton, CustomView.MODE_STATIC);
        rcustomView.getViewShape().setColor(getResources().getColor(R.color.green_light));
        rcustomView.getViewShape().setCornerRadius(10);


        //Fonts
        takePicturePayBalanceOxxoInstButton.setTypeface(actions);
        depositReferenceOxxoTextView.setTypeface(base);

        // The user is fetched only to decide whether to set the text. Nothing from it goes into
        // the message, so when there is no default user the layout's own text stays.
        User user = User.getDefault(getContext());
        if(user!=null){
            // Html.fromHtml renders the br tags as line breaks and the b tag as a bold card label.
            // Unlike the bank screen, this text has no per-user reference.
            String referenciaEstado = "Realiza tu depósito."
                    + "<br/><b>No. de Tarjeta:</b> 0000 0000 0000 0000 "
                    + "<br/>NOTA: Por cada deposito, Oxxo cobra una comisión 9 pesos y solo acepta pagos en efectivo.";
            depositReferenceOxxoTextView.setText(Html.fromHtml(referenciaEstado));
        }



        //event enlisteners
        takePicturePayBalanceOxxoInstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Leads to the same receipt fragment as the bank transfer path, with a fresh
                // instance on each tap.
                Fragment prFragment = new PayBalanceReceiptFragment();
                SimpleFragmentManager.pushFragment(prFragment);
            }
        });

        return osifView;
    }

    @Override
    public void onStart() {
        // The analytics field is filled only here, so it stays null before the first onStart.
        super.onStart();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());


    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Drops the nested fragment state key after super has run, so child fragments are not
        // restored from the bundle. A missing key is a no-op.
        super.onSaveInstanceState(outState);

        //se descarta el estado guardado de los fragmentos
        outState.remove("android:support:fragments");
    }

    /**
     * Método show Dialog
     * */
    private void showDialog( String title, String description){

        // Dismisses any earlier dialog so a single one is visible and the field always refers to
        // the newest instance.
        if (dialog != null) dialog.dismiss();

        dialog = new Dialog(getContext());
        // The feature must be requested before setContentView, otherwise Android rejects it once
        // content exists.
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
                // The line count is only valid after layout, hence the posted runnable. A
                // description that wraps to 5 lines gives resizePopUp the value 5 along with the
                // title layout.
                int numberLines = dialogInstructionTextView.getLineCount();
                MainActivity.resizePopUp(getContext(),dialogTitleRelativeLayout, numberLines);
            }
        });


        //Eventlisteners
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Closing and accepting behave the same way: both just dismiss the dialog.
                dialog.dismiss();
            }
        });

        dialogAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only after it is fully styled, filled and wired.
        dialog.show();
    }

}
