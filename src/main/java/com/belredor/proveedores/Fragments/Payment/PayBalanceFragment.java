/*
 * Shows the menu of ways to pay a balance and sends each choice to its own instruction screen. On
 * view creation it sets the shared toolbar title and drawer selection, which live as static fields
 * on MainActivity. It gives the three payment buttons the same look and wires each one to push a
 * new instruction fragment through SimpleFragmentManager. The help row pushes an InfoFragment
 * whose text is passed as string resource IDs in its arguments. showDialog builds a one-off modal
 * from the dialog_accept layout and dismisses any earlier one held in the dialog field, so at most
 * one stays open.
 */
package com.belredor.proveedores.Fragments.Payment;

import android.app.Dialog;
import android.graphics.Typeface;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellavik.core.SimpleFragmentManager;
import com.bellavik.customview.CustomView;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.belredor.proveedores.Fragments.Menu.InfoFragment;
import com.belredor.proveedores.MainActivity;
import com.belredor.proveedores.R;

/**
 * The view fields below are set only in onCreateView and stay null until that method has run.
 */
public class PayBalanceFragment extends Fragment {

    //fuentes
    Typeface actions;

    //botones
    Button  bankDepositPayBalanceButton ,
            oxxoPayBalanceButton,
            paypalPayBalanceButton;

    /**
     * The help control is a LinearLayout row rather than a Button, so it gets a click listener but
     * no typeface. Its font goes on helpPayBalanceTextView instead.
     */
    LinearLayout helpPayBalanceButton;

    //textviews
    TextView helpPayBalanceTextView;

    //popup
    private Dialog dialog;

    //Firebase Analityc
    private FirebaseAnalytics mFirebaseAnalytics;

    /**
     * The public no-argument constructor lets the Android fragment framework re-create this
     * fragment, so any inputs would have to travel through setArguments.
     */
    public PayBalanceFragment(){

    }


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //se asignan las fuentes
        actions = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        // MainActivity.viewTitle and the static navigation fields below are used without a null
        // check, so the host activity must have set them before this view is created.
        MainActivity.viewTitle.setText(R.string.Title_Pay_Balance);

        // Selects the drawer item by position, and index 4 is the fifth entry. Reordering the menu
        // changes which item is highlighted.
        MainActivity.navigationView.getMenu().getItem(4).setChecked(true);
        // Brings the drawer toggle indicator in line with the current drawer state after the
        // selection change.
        MainActivity.toggle.syncState();

        //se crea la vista del fragmento
        View pbfView = inflater.inflate(R.layout.fragment_pay_balance, container, false);

        //se inician los elementos
        bankDepositPayBalanceButton = pbfView.findViewById(R.id.bankDepositPayBalanceButton);
        // Each lookup returns null if the ID is missing from fragment_pay_balance, and the styling
        // and listener calls below would then throw.
        oxxoPayBalanceButton = pbfView.findViewById(R.id.oxxoPayBalanceButton);
        paypalPayBalanceButton = pbfView.findViewById(R.id.paypalPayBalanceButton);
        helpPayBalanceButton = pbfView.findViewById(R.id.helpPayBalanceButton);

        helpPayBalanceTextView = pbfView.findViewById(R.id.helpPayBalanceTextView);

        //se obtienen los objetos personalizados
        CustomView cusBankDepositPayBalanceButton = new CustomView(bankDepositPayBalanceButton, CustomView.MODE_STATIC);
        // All three payment buttons get the same shape: a white fill, a green_light stroke of
        // width 5 and a corner radius of 10, in the units CustomView's shape uses.
        cusBankDepositPayBalanceButton.getViewShape().setColor(getResources().getColor(R.color.white));
        cusBankDepositPayBalanceButton.getViewShape().setStroke(5, getResources().getColor(R.color.green_light));
        cusBankDepositPayBalanceButton.getViewShape().setCornerRadius(10);

        CustomView cusOxxoPayBalanceButton = new CustomView(oxxoPayBalanceButton, CustomView.MODE_STATIC);
        cusOxxoPayBalanceButton.getViewShape().setColor(getResources().getColor(R.color.white));
        cusOxxoPayBalanceButton.getViewShape().setStroke(5, getResources().getColor(R.color.green_light));
        cusOxxoPayBalanceButton.getViewShape().setCornerRadius(10);

        CustomView cusPaypalPayBalanceButton = new CustomView(paypalPayBalanceButton, CustomView.MODE_STATIC);
        cusPaypalPayBalanceButton.getViewShape().setColor(getResources().getColor(R.color.white));
        cusPaypalPayBalanceButton.getViewShape().setStroke(5, getResources().getColor(R.color.green_light));
        cusPaypalPayBalanceButton.getViewShape().setCornerRadius(10);


        //se asignan las fuentes
        bankDepositPayBalanceButton.setTypeface(actions);
        oxxoPayBalanceButton.setTypeface(actions);
        paypalPayBalanceButton.setTypeface(actions);
        helpPayBalanceTextView.setTypeface(actions);


        // Each tap builds a fresh instruction fragment, so no screen state carries over between
        // visits. The bank, Oxxo and PayPal buttons differ only in which fragment class they push.
        bankDepositPayBalanceButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(View view) {
                Fragment piFragment = new PayBalanceInstructionFragment();
                SimpleFragmentManager.pushFragment(piFragment);
            }
        });

        oxxoPayBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment osiFragment = new PayBalanceInstructionOxxoFragment();
                SimpleFragmentManager.pushFragment(osiFragment);
            }
        });


        paypalPayBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Fragment pbiFragment = new PayBalanceInstructionPaypalFragment();
                SimpleFragmentManager.pushFragment(pbiFragment);
            }
        });

        helpPayBalanceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Passes resource IDs rather than resolved strings, so InfoFragment resolves the
                // text itself.
                openInfo(R.string.Title_Need_Help, R.string.message_payment_help);
            }
        });

        return pbfView;
    }

    @Override
    public void onStart() {
        // mFirebaseAnalytics is assigned only here, so it is null until the first onStart.
        super.onStart();

        // Obtain the FirebaseAnalytics instance.
        mFirebaseAnalytics = FirebaseAnalytics.getInstance(getActivity());
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // The removal runs after super, so it drops whatever sits under the nested fragment state
        // key and child fragments are not restored from this bundle. Removing a key that is not
        // present does nothing.
        super.onSaveInstanceState(outState);

        //se descarta el estado guardado de los fragmentos
        outState.remove("android:support:fragments");
    }

    /**
     * Metodo open Info
     */

    private void openInfo(int title, int info){
        // The keys text_title and text_info must match the names InfoFragment reads from its
        // arguments.
        Fragment fragment = new InfoFragment();

        Bundle args = new Bundle();
        args.putInt("text_title",title);
        args.putInt("text_info",info);
        fragment.setArguments(args);

        SimpleFragmentManager.pushFragment(fragment);
    }

    /**
     * Método show Dialog
     * */
    private void showDialog( String title, String description){

        // Dismissing the previous dialog first keeps a single dialog on screen and leaves the
        // field pointing at the newest one, which the close and accept listeners dismiss.
        if (dialog != null) dialog.dismiss();

        dialog = new Dialog(getContext());
        // The no-title feature must be requested before setContentView, because Android rejects
        // window feature requests once content is set.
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
                // The text view reports 0 lines until it has been laid out, so this read is posted
                // to run after layout. For example, a description that wraps to 4 lines passes 4
                // to resizePopUp along with the title layout.
                int numberLines = dialogInstructionTextView.getLineCount();
                MainActivity.resizePopUp(getContext(),dialogTitleRelativeLayout, numberLines);
            }
        });


        //Eventlisteners
        dialogCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Close and accept both only dismiss the dialog, and neither reports a result back
                // to the fragment.
                dialog.dismiss();
            }
        });

        dialogAcceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });

        // The dialog is shown only after every view in it is styled, filled and wired.
        dialog.show();
    }

}
