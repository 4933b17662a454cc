/*
 * Shows an about screen whose text views all use one custom font loaded from the app's assets. It
 * also wires two buttons that open store pages through ACTION_VIEW intents built from market:
 * URIs. One button opens this app's own details page, found from the package name. The other
 * searches the store for the publisher named in a string resource. Both listeners are attached in
 * onCreateView after the layout is inflated, so the buttons they use already exist.
 */
package com.veltevia.laguthechangcutersbandfull.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltevia.lagustinkybandfull.R;
import com.veltevia.laguthechangcutersbandfull.util.PackageVerifier;

public class AboutUsFragment extends Fragment
{
    /**
     * Loaded from fonts/hemi.ttf on each onCreateView call and shared by every text view in the
     * layout.
     */
    private Typeface fontTypeface;

    /**
     * Assigned only when PackageVerifier reports the package as valid, before its click listener
     * is set further down.
     */
    Button installOtherButton;
    Button ratingButton;

    @Override
        public void onAttach(Activity act) {
            super.onAttach(act);
        }

        @Override
        public View onCreateView(LayoutInflater infater, ViewGroup container, Bundle bundle) {
            View view = infater.inflate(R.layout.about_us, null);


            if(new PackageVerifier(getActivity()).isPackageValid()){
                installOtherButton = (Button) view.findViewById(R.id.btnInstallLainnya);
            }

            ratingButton = (Button) view.findViewById(R.id.btnRating);

            // The font is read through the host activity's assets, so getActivity() must be
            // non-null here, which holds while the view is being created.
            fontTypeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");

            ((TextView) view.findViewById(R.id.txtTitle)).setTypeface(fontTypeface);
            ((TextView) view.findViewById(R.id.txt1)).setTypeface(fontTypeface);
            ((TextView) view.findViewById(R.id.txt2)).setTypeface(fontTypeface);
            ((TextView) view.findViewById(R.id.txt3)).setTypeface(fontTypeface);
            ((TextView) view.findViewById(R.id.txt4)).setTypeface(fontTypeface);
            ((TextView) view.findViewById(R.id.txt5)).setTypeface(fontTypeface);
            ((TextView) view.findViewById(R.id.txt6)).setTypeface(fontTypeface);
            ((TextView) view.findViewById(R.id.txtTitle2)).setTypeface(fontTypeface);
            ((TextView) view.findViewById(R.id.about_us_header_text)).setTypeface(fontTypeface);


            ratingButton.setOnClickListener(new View.OnClickListener(){
                    @Override
                    public void onClick(View view) {
                        String url = "market://details?id="+getContext().getPackageName();
                        Intent intent = new Intent(Intent.ACTION_VIEW);
                        intent.setData(Uri.parse(url));
                        startActivity(intent);
                    }
            });

            installOtherButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    Uri publisher_name = Uri.parse(getContext().getString(R.string.publisher_name));
                    String url = "market://search?q="+"pub:"+publisher_name;
                    Intent intent = new Intent(Intent.ACTION_VIEW);
                    intent.setData(Uri.parse(url));
                    startActivity(intent);
                }
            });

            return view;
        }
    }
