/*
 * Shows a static about screen. It inflates the about_us layout, applies one font loaded from the
 * app assets to its title and text views, and wires two buttons that open store links through
 * ACTION_VIEW intents with market: URIs. The rating button targets this app's own package name,
 * while the install button runs a publisher search using a name kept in string resources.
 */
package com.veltevia.lagugeishabandfull.fragmen;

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

import com.veltevia.lagugeishabandfull.util.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment{
    Button installButton;
    Button ratingButton;
    private Typeface typeface ;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null parent means layout parameters declared on the root of about_us
        // are not resolved against any container.
        View view = inflater.inflate(R.layout.about_us, null);

        // Button Install Setelah Di Verifikasi ADA
        if(new PackageVerifier(getActivity()).isPackageValid()) {
            installButton = (Button) view.findViewById(R.id.btnInstallLainnya);
        }

        ratingButton = (Button) view.findViewById(R.id.btnRating);
        // The font is loaded once per view creation and shared by every text view below.
        // createFromAsset throws if assets/fonts/hemi.ttf cannot be read, so the whole view
        // creation depends on that asset.
        typeface =Typeface.createFromAsset(getActivity().getAssets(),"fonts/hemi.ttf");
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(typeface);
        TextView txt1= (TextView) view.findViewById(R.id.txt1);
        txt1.setTypeface(typeface);
        TextView txt2= (TextView) view.findViewById(R.id.txt2);
        txt2.setTypeface(typeface);
        TextView txt3= (TextView) view.findViewById(R.id.txt3);
        txt3.setTypeface(typeface);
        TextView txt4= (TextView) view.findViewById(R.id.txt4);
        txt4.setTypeface(typeface);
        TextView txt5= (TextView) view.findViewById(R.id.txt5);
        txt5.setTypeface(typeface);
        TextView txt6= (TextView) view.findViewById(R.id.txt6);
        txt6.setTypeface(typeface);
        TextView txtTitle2=(TextView)view.findViewById(R.id.txtTitle2);
        txtTitle2.setTypeface(typeface);
        TextView aboutUsHeader=(TextView)view.findViewById(R.id.about_us_header_text);
        aboutUsHeader.setTypeface(typeface);

        ratingButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                final String appPackageName = getContext().getPackageName();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://details?id=" + appPackageName));
                startActivity(intent);
            }
        });

        installButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse("market://search?q=pub:" + Uri.parse(getContext().getString(R.string.publisher_name))));
                startActivity(intent);
            }
        });
        return view;
    }
}
