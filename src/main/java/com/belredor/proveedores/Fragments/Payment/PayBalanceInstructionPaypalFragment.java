/*
 * Builds the PayPal payment instructions screen. It sets the shared Toolbar title, rounds three
 * step markers and the photo button through CustomView, and fills the instruction text from an
 * HTML string. Tapping the button pushes PayBalanceReceiptFragment through SimpleFragmentManager,
 * which moves the user on to photographing the proof of payment. All fields are assigned in
 * onCreateView, so they only hold views once that has run.
 */
package com.belredor.proveedores.Fragments.Payment;

import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.bellavik.core.SimpleFragmentManager;
import com.bellavik.customview.CustomView;
import com.belredor.proveedores.MainActivity;
import com.belredor.proveedores.R;

/**
 * PayPal payment instructions; same step markers and receipt flow as the Oxxo screen.
 */
public class PayBalanceInstructionPaypalFragment extends Fragment {

    //Fonts
    Typeface actions, base;

    //Relative layout
    RelativeLayout elementOne, elementTwo, elementThree;

    //buttons
    Button takePicturePayBalancePaypalInstButton;

    //textview
    TextView depositReferencePaypalTextView;

    public PayBalanceInstructionPaypalFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        //Fonts
        actions = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        // Both typefaces are loaded from the activity's assets on every call to onCreateView, so
        // the fragment must be attached when it runs.
        base = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Avenir.ttc");
        // MainActivity.viewTitle is a static that MainActivity.onCreate assigns; this screen
        // overwrites whatever title the previous screen left there.
        MainActivity.viewTitle.setText(R.string.Title_paypal_paid);


        // se crea la vista del fragmento
        View ppifView = inflater.inflate(R.layout.fragment_pay_balance_paypal_instructions, container, false);

        //relative layout element
        elementOne = ppifView.findViewById(R.id.elementOnePaypal);
        elementTwo = ppifView.findViewById(R.id.elementTwoPaypal);
        elementThree = ppifView.findViewById(R.id.elementThreePaypal);

        //buttons
        takePicturePayBalancePaypalInstButton = ppifView.findViewById(R.id.takePicturePayBalancePaypalInstButton);

        //text view
        depositReferencePaypalTextView = ppifView.findViewById(R.id.depositReferencePaypalTextView);

        //Personalizar los elementos
        CustomView cusElementOne = new CustomView(elementOne, CustomView.MODE_STATIC);
        cusElementOne.getViewShape().setColor(getResources().getColor(R.color.green_light));
        // A radius of 128 (64*2) is the value all three markers use, so they render alike; the
        // button below uses 10.
        cusElementOne.getViewShape().setCornerRadius(64*2);

        CustomView cusElementTwo = new CustomView(elementTwo, CustomView.MODE_STATIC);
        cusElementTwo.getViewShape().setColor(getResources().getColor(R.color.green_light));
        cusElementTwo.getViewShape().setCornerRadius(64*2);

        CustomView cusElementThree = new CustomView(elementThree, CustomView.MODE_STATIC);
        cusElementThree.getViewShape().setColor(getResources().getColor(R.color.green_light));
        cusElementThree.getViewShape().setCornerRadius(64*2);

        // The button gets the same green fill but a radius of 10, the value the receipt screen and
        // its dialog also use for their buttons.
        CustomView rcustomView = new CustomView(takePicturePayBalancePaypalInstButton, CustomView.MODE_STATIC);
        rcustomView.getViewShape().setColor(getResources().getColor(R.color.green_light));
        rcustomView.getViewShape().setCornerRadius(10);


        //Fonts
        takePicturePayBalancePaypalInstButton.setTypeface(actions);
        depositReferencePaypalTextView.setTypeface(base);

        // The text is HTML: once Html.fromHtml parses it, <br/> breaks the lines and <b> bolds the
        // label. Setting the raw string would show the tags.
        String referenciaEstado = "Envía tu pago desde tu cuenta PayPal."
                + "<br/><b>Cuenta PayPal:</b> pagos@ejemplo.com "
                + "<br/>NOTA: Elige la opción de pago a amigos o familiares para que PayPal no cobre comisión.";
        depositReferencePaypalTextView.setText(Html.fromHtml(referenciaEstado));


        //event enlisteners
        takePicturePayBalancePaypalInstButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A new receipt screen is created on each tap and pushed onto the back stack, so
                // Back returns here.
                Fragment prFragment = new PayBalanceReceiptFragment();
                SimpleFragmentManager.pushFragment(prFragment);
            }
        });

        return ppifView;
    }
}
