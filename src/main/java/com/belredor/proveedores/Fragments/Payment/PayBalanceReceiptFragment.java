/*
 * Lets the user photograph a payment receipt and uploads it as soon as it is captured. The button
 * starts the camera app for a result. onActivityResult takes the returned bitmap, shows it and
 * hands it to sendReceipt, which JPEG-encodes it and posts it with the user id. The response
 * listener reports success or the error text through showDialog, which keeps at most one dialog
 * open in the dialog field.
 */
package com.belredor.proveedores.Fragments.Payment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

import com.bellavik.async.AsyncRequestString;
import com.bellavik.customview.CustomView;
import com.belredor.proveedores.MainActivity;
import com.belredor.proveedores.Models.User;
import com.belredor.proveedores.R;

import java.io.ByteArrayOutputStream;
import java.util.List;
import java.util.Map;

/**
 * Proof of payment: takes a picture of the receipt with the camera and sends it to the server at
 * once, then tells the user how that went.
 */
public class PayBalanceReceiptFragment extends Fragment {

    /**
     * Tags the camera request so onActivityResult can tell its reply apart from others; any other
     * request code is ignored.
     */
    private static final int REQUEST_IMAGE_CAPTURE = 1;

    //Fonts
    Typeface actions;

    //views
    ImageView receiptPictureImageView;
    Button takePictureReceiptButton;

    //popup
    private Dialog dialog;

    public PayBalanceReceiptFragment() {
        // Required empty public constructor
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        actions = Typeface.createFromAsset(getActivity().getAssets(), "fonts/Montserrat-Regular.otf");
        MainActivity.viewTitle.setText(R.string.Title_Receipt);

        View prView = inflater.inflate(R.layout.fragment_pay_balance_receipt, container, false);

        receiptPictureImageView = prView.findViewById(R.id.receiptPictureImageView);
        takePictureReceiptButton = prView.findViewById(R.id.takePictureReceiptButton);

        CustomView rcustomView = new CustomView(takePictureReceiptButton, CustomView.MODE_STATIC);
        rcustomView.getViewShape().setColor(getResources().getColor(R.color.green_light));
        rcustomView.getViewShape().setCornerRadius(10);
        takePictureReceiptButton.setTypeface(actions);

        takePictureReceiptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The capture intent carries no output location, so the camera returns only a
                // small thumbnail bitmap in the result extras under "data".
                startActivityForResult(new Intent(MediaStore.ACTION_IMAGE_CAPTURE), REQUEST_IMAGE_CAPTURE);
            }
        });

        return prView;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // A cancelled camera sends nothing.
        if (requestCode != REQUEST_IMAGE_CAPTURE || resultCode != Activity.RESULT_OK || data == null)
            return;

        // The cast relies on the camera having put a Bitmap under "data".
        Bitmap picture = (Bitmap) data.getExtras().get("data");
        receiptPictureImageView.setImageBitmap(picture);
        // The upload starts right away with no confirmation step, so each new capture sends
        // another request.
        sendReceipt(picture);
    }

    /**
     * Posts the picture as a JPEG with the default user's id, as multipart form data.
     */
    private void sendReceipt(Bitmap picture) {
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // Quality is 90 on a 0–100 scale. The whole encoded JPEG is held in memory and copied out
        // by toByteArray below.
        picture.compress(Bitmap.CompressFormat.JPEG, 90, jpeg);
        // With no stored user the id sent is 0, so the request still goes out.
        User user = User.getDefault(getContext());

        // Each row of the data array is one form part: either a name and a value, or a name, the
        // bytes, a file name and a content type for a file part. The URL comes from a string
        // resource.
        new AsyncRequestString("POST", getString(R.string.url_receipt), getContext(), new AsyncRequestString.OnResponseListener() {
            @Override
            public void onResponse(int code, @Nullable Map<String, List<String>> headers, @Nullable String response, @Nullable String error) {
                // The answer can arrive after the user has left this screen. Without the isAdded
                // check, getString and getContext would have no attached context to use.
                if (!isAdded()) return;
                // Any 2xx status counts as sent, for example 201. Anything else shows the
                // listener's error text, which is nullable.
                if (code >= 200 && code < 300)
                    showDialog(getString(R.string.Title_Receipt), getString(R.string.message_receipt_sent));
                else
                    showDialog(getString(R.string.Title_Receipt), error);
            }
        }).setData(new Object[][]{
                {"user_id", user == null ? 0 : user.id},
                {"receipt", jpeg.toByteArray(), "receipt.jpg", "image/jpeg"}
        }).execute();
    }

    /**
     * Método show Dialog
     * */
    private void showDialog( String title, String description){

        // Dismisses a dialog still open from an earlier response before the field is replaced, so
        // two receipts in a row don't stack dialogs or lose the handle to the first.
        if (dialog != null) dialog.dismiss();

        dialog = new Dialog(getContext());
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
                // This runs in a posted task so the text view has been laid out first. Before
                // layout, getLineCount returns 0 and the title layout would be sized for no text.
                int numberLines = dialogInstructionTextView.getLineCount();
                MainActivity.resizePopUp(getContext(),dialogTitleRelativeLayout, numberLines);
            }
        });


        //Eventlisteners
        View.OnClickListener dismiss = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        };
        // The close icon and the Accept button share one listener, and both only dismiss the
        // dialog held in the field.
        dialogCloseButton.setOnClickListener(dismiss);
        dialogAcceptButton.setOnClickListener(dismiss);

        dialog.show();
    }
}
