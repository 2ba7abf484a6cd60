package com.example.kanyahosakul.government.commonclass;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.widget.ImageView;

import com.example.kanyahosakul.government.R;
import com.squareup.picasso.Picasso;

/**
 * Shows a photo full screen in a dialog; a tap closes it. An empty URL (a screen whose photo is not
 * loaded) has no photo to show, and Picasso refuses it.
 */
public class ShowFullSizePhoto {

    public void ShowPhoto(String url, Context context) {
        if (url.isEmpty()) {
            return;
        }
        final Dialog dialog = new Dialog(context, android.R.style.Theme_Black_NoTitleBar_Fullscreen);
        ImageView imageView = new ImageView(context);
        imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dialog.dismiss();
            }
        });
        dialog.setContentView(imageView);
        Picasso.with(context).load(url).placeholder(R.drawable.download).error(R.drawable.ic_error).into(imageView);
        dialog.show();
    }
}
