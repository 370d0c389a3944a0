/*
 * Builds and shows a dialog from a fixed layout and keeps its views in public fields so callers
 * can fill or restyle them. customDialog must run first, because it sets the content view and
 * looks up every view that the setters and acceptDialog then use. Each setter makes its view
 * visible and sets its text, image or size, and dialogShow and dialogDismiss wrap the dialog's own
 * show and dismiss. emptyDialog stands apart and builds and shows a second dialog entirely in
 * code.
 */
package com.bellavik.dialogs;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class DialogViews {

    /*Context*/
    private Context context;

    /*Layouts*/
    public RelativeLayout mainRelativeLayout;

    /*Views*/
    public ImageView closeButton;
    public TextView titleTextView;
    public ImageView pictureImageView;
    public TextView infoTextView;
    public Button acceptButton;

    /*Initializing components*/
    private Dialog dialog;

    /*Constructor*/
    public DialogViews(Context context){
        this.context=context;
        // One dialog is created here and reused by every later call, so customDialog and all the
        // setters act on the same window.
        dialog=new Dialog(this.context);
    }

    /*Methods*/
    public void customDialog(){
        Window window = dialog.getWindow();
        // The window is made transparent so that only the layout's own background is drawn around
        // the content.
        if(window!=null)
            window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // The no-title feature is requested before setContentView, as Android requires for window
        // features.
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.sample_dialog);

        mainRelativeLayout=dialog.findViewById(R.id.mainRelativeLayoutDialogBellavik);
        closeButton=dialog.findViewById(R.id.closeButtonDialogBellavik);
        titleTextView=dialog.findViewById(R.id.titleTextViewDialogBellavik);
        pictureImageView=dialog.findViewById(R.id.pictureImageViewDialogBellavik);
        infoTextView=dialog.findViewById(R.id.infoTextViewDialogBellavik);
        acceptButton=dialog.findViewById(R.id.acceptButtonDialogBellavik);
        // Both the close and the accept button only dismiss the dialog; callers can replace these
        // listeners through the public fields.
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        acceptButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
    }

    public void acceptDialog(){
        // Because customDialog runs here, acceptDialog can be called on its own to get a fully
        // styled alert with a title, a message and an accept button.
        customDialog();
        mainRelativeLayout.setBackgroundColor(Color.WHITE);
        setTitleTextView("Alert");
        titleTextView.setTextColor(Color.BLUE);
        // Text sizes are given in scaled pixels, so they follow the user's font size setting.
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,20);
        setInfoTextView("Message");
        infoTextView.setTextColor(Color.BLACK);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
        setAcceptButton("Accept");
        acceptButton.setTextColor(Color.WHITE);
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,14);
    }

    public void dialogShow(){
        // Any exception from show is caught and its stack trace is printed instead of reaching the
        // caller.
        try{
            dialog.show();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void dialogDismiss(){
        try{
            dialog.dismiss();
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    public void setCloseButton(Drawable closeDrawable){
        closeButton.setVisibility(View.VISIBLE);
        closeButton.setImageDrawable(closeDrawable);
    }

    public void setTitleTextView(String title){
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setText(title);
    }

    public void setTitleTextView(String title,int textSize){
        titleTextView.setVisibility(View.VISIBLE);
        titleTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        titleTextView.setText(title);
    }

    public void setPictureImageView(Drawable pictureDrawable){
        pictureImageView.setVisibility(View.VISIBLE);
        pictureImageView.setImageDrawable(pictureDrawable);
    }

    public void setPictureImageView(Drawable pictureDrawable,int width,int height){
        // Width and height are in dp and are converted to pixels with the screen density, adding
        // 0.5 before truncating so the result rounds: at density 1.5, a width of 25 gives 37.5 +
        // 0.5 = 38 pixels. The layout params come from the inflated layout, so customDialog must
        // have run first.
        float scale = context.getResources().getDisplayMetrics().density;
        pictureImageView.setVisibility(View.VISIBLE);
        pictureImageView.getLayoutParams().width=(int)(width * scale + 0.5f);
        pictureImageView.getLayoutParams().height=(int)(height * scale + 0.5f);
        pictureImageView.setImageDrawable(pictureDrawable);
    }

    public void setInfoTextView(String info){
        infoTextView.setVisibility(View.VISIBLE);
        infoTextView.setText(info);
    }

    public void setInfoTextView(String info,int textSize){
        infoTextView.setVisibility(View.VISIBLE);
        infoTextView.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        infoTextView.setText(info);
    }

    public void setAcceptButton(String accept){
        acceptButton.setVisibility(View.VISIBLE);
        acceptButton.setText(accept);
    }

    public void setAcceptButton(String accept,int textSize){
        acceptButton.setVisibility(View.VISIBLE);
        acceptButton.setTextSize(TypedValue.COMPLEX_UNIT_SP,textSize);
        acceptButton.setText(accept);
    }

    public void emptyDialog(){
        RelativeLayout.LayoutParams params;
        RelativeLayout.LayoutParams textParams;
        Dialog dialogT;

        RelativeLayout relativeLayout=new RelativeLayout(context);
        params=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        // This padding is in raw pixels, not dp.
        relativeLayout.setPadding(10,10,10,10);

        TextView textView=new TextView(context);
        textView.setText("Test");
        textParams=new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,RelativeLayout.LayoutParams.WRAP_CONTENT);
        textParams.addRule(RelativeLayout.CENTER_HORIZONTAL);
        textView.setLayoutParams(textParams);
        relativeLayout.addView(textView);

        // This dialog is local and is not the field the other methods use, so dialogDismiss does
        // not close it.
        dialogT=new Dialog(context);
        dialogT.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialogT.setContentView(relativeLayout,params);
        dialogT.show();
    }
}
