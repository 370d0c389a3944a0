/*
 * Robolectric tests that tap each payment option on the starting screen through the launch, click
 * and shown helpers of MainActivityTest. Each test checks which fragment then fills the container,
 * the toolbar title held in MainActivity.viewTitle, and the text of the new screen. Tests that
 * need a user save one with saveUser before calling launch, and the deposit test without a user
 * checks the fallback text instead.
 */
package com.belredor.proveedores.Fragments.Payment;

import static com.belredor.proveedores.MainActivityTest.click;
import static com.belredor.proveedores.MainActivityTest.launch;
import static com.belredor.proveedores.MainActivityTest.shown;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.belredor.proveedores.Fragments.Menu.InfoFragment;
import com.belredor.proveedores.MainActivity;
import com.belredor.proveedores.Models.User;
import com.belredor.proveedores.R;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class PayBalanceFlowTest {

    /**
     * Builds a User from JSON that holds only an id and stores it as the default user of the
     * Robolectric application; PayBalanceReceiptFragmentTest calls it too.
     */
    static void saveUser(int id) throws Exception {
        new User(new JSONObject().put("id", id)).saveAsDefault(RuntimeEnvironment.getApplication());
    }

    /**
     * Reads the current text of a view found by id in the activity; the cast fails with
     * ClassCastException if that view is not a TextView.
     */
    private static String text(MainActivity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    @Test
    public void bankDepositShowsTheUsersReference() throws Exception {
        saveUser(42);
        MainActivity activity = launch();
        click(activity, R.id.bankDepositPayBalanceButton);
        assertTrue(shown(activity) instanceof PayBalanceInstructionFragment);
        // With user 42 saved, the reference line must contain Referencia: 100042; using contains
        // lets other text surround it.
        assertTrue(text(activity, R.id.depositReferenceTextView).contains("Referencia: 100042"));
    }

    @Test
    public void bankDepositWithoutAUserKeepsTheLayoutText() {
        MainActivity activity = launch();
        click(activity, R.id.bankDepositPayBalanceButton);
        // No user is saved, so the text must equal the layout's deposit_instructions string
        // exactly.
        assertEquals(activity.getString(R.string.deposit_instructions), text(activity, R.id.depositReferenceTextView));
    }

    @Test
    public void oxxoShowsItsCardAndTitle() throws Exception {
        saveUser(7);
        MainActivity activity = launch();
        click(activity, R.id.oxxoPayBalanceButton);
        assertTrue(shown(activity) instanceof PayBalanceInstructionOxxoFragment);
        assertTrue(text(activity, R.id.depositReferenceOxxoTextView).contains("No. de Tarjeta:"));
        assertEquals(activity.getString(R.string.Title_oxxo_paid), MainActivity.viewTitle.getText().toString());
    }

    @Test
    public void paypalOpensItsScreen() {
        MainActivity activity = launch();
        click(activity, R.id.paypalPayBalanceButton);
        assertTrue(shown(activity) instanceof PayBalanceInstructionPaypalFragment);
        assertEquals(activity.getString(R.string.Title_paypal_paid), MainActivity.viewTitle.getText().toString());
        assertTrue(text(activity, R.id.depositReferencePaypalTextView).contains("Cuenta PayPal:"));
    }

    @Test
    public void helpOpensTheInfoPage() {
        MainActivity activity = launch();
        click(activity, R.id.helpPayBalanceButton);
        assertTrue(shown(activity) instanceof InfoFragment);
        assertEquals(activity.getString(R.string.Title_Need_Help), MainActivity.viewTitle.getText().toString());
        assertEquals(activity.getString(R.string.message_payment_help), text(activity, R.id.infoTextView));
    }
}
