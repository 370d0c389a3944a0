/*
 * Robolectric tests of the receipt upload, run against a local ReceiptServer. Before each test,
 * user 42 is saved and the activity launched. The server is started on the port of the url_receipt
 * string with a fresh temporary folder, and then the Oxxo screen, its take-picture button and the
 * receipt screen's camera button are tapped, which leaves a camera request recorded. Each test
 * then answers that request and checks the dialog and the stored files, and the server is stopped
 * after each test.
 */
package com.belredor.proveedores.Fragments.Payment;

import static com.belredor.proveedores.MainActivityTest.click;
import static com.belredor.proveedores.MainActivityTest.launch;
import static com.belredor.proveedores.MainActivityTest.shown;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.TextView;

import com.belredor.proveedores.MainActivity;
import com.belredor.proveedores.R;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.nio.file.Files;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import receiptserver.ReceiptServer;

@RunWith(RobolectricTestRunner.class)
public class PayBalanceReceiptFragmentTest {

    private File folder;
    private HttpServer server;
    private MainActivity activity;

    @Before
    public void startServerAndOpenTheCamera() throws Exception {
        PayBalanceFlowTest.saveUser(42);
        activity = launch();
        folder = Files.createTempDirectory("receipts").toFile();
        // The port is read from url_receipt so that the app's upload request lands on this server.
        server = ReceiptServer.start(Uri.parse(activity.getString(R.string.url_receipt)).getPort(), folder);
        click(activity, R.id.oxxoPayBalanceButton);
        click(activity, R.id.takePicturePayBalanceOxxoInstButton);
        assertTrue(shown(activity) instanceof PayBalanceReceiptFragment);
        click(activity, R.id.takePictureReceiptButton);
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    /**
     * Polls up to 200 times with 25 ms sleeps, about 5 seconds in all, and runs the main looper
     * each round so that a dialog posted after the HTTP round trip gets shown; returns null if
     * none appeared.
     */
    private Dialog waitForDialog() throws InterruptedException {
        for (int i = 0; i < 200 && ShadowDialog.getLatestDialog() == null; i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return ShadowDialog.getLatestDialog();
    }

    @Test
    public void takenPictureIsSentAndStoredUnderTheUser() throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(MediaStore.ACTION_IMAGE_CAPTURE, camera.intent.getAction());
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        picture.eraseColor(Color.RED);
        // A camera result without an output file carries the picture as a Bitmap in the data
        // extra, which this imitates.
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        Dialog dialog = waitForDialog();
        TextView message = dialog.findViewById(R.id.dialogInstructionTextView);
        assertEquals(activity.getString(R.string.message_receipt_sent), message.getText().toString());

        File[] stored = folder.listFiles();
        assertEquals(1, stored.length);
        // The server names stored files user, then the user id, then a dash, so user 42 gives
        // user42-.
        assertTrue(stored[0].getName().startsWith("user42-"));
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // The stored bytes must equal this same picture compressed as JPEG at quality 90.
        assertArrayEquals(jpeg.toByteArray(), Files.readAllBytes(stored[0].toPath()));
    }

    @Test
    public void failedUploadShowsTheRequestsError() throws Exception {
        // With the server down the connection is refused, and the dialog must show the exception's
        // text exactly.
        server.stop(0);
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        Bitmap picture = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_OK, new Intent().putExtra("data", picture));

        TextView message = waitForDialog().findViewById(R.id.dialogInstructionTextView);
        assertEquals("java.net.ConnectException: Connection refused", message.getText().toString());
    }

    @Test
    public void cancelledCameraSendsNothing() throws Exception {
        ShadowActivity.IntentForResult camera = shadowOf(activity).getNextStartedActivityForResult();
        shadowOf(activity).receiveResult(camera.intent, Activity.RESULT_CANCELED, null);
        // The pause and idle give any upload time to happen before the checks that no dialog and
        // no file appeared.
        Thread.sleep(300);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertEquals(0, folder.listFiles().length);
    }
}
