/*
 * Builds the about screen: it inflates a layout, applies one font loaded from the app's assets to
 * each title and text view, and wires two buttons to market: links. The rate button opens the
 * store page for this app's own package name. The other button opens a publisher search built from
 * a string resource, and whether it gets bound depends on PackageVerifier.verifyPackageName(). All
 * of this happens in onCreateView.
 */
package com.veltevia.lagukerispatihbandfull.fragmen;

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

import com.veltevia.lagukerispatihbandfull.utils.PackageVerifier;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {

    /**
     * One font shared by every text view below; it is loaded again on each onCreateView call
     * rather than kept across calls.
     */
    private Typeface typeface;
    Button installOtherButton,rateButton;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater paramLayoutInflater, ViewGroup paramViewGroup, Bundle paramBundle) {

        // A null parent means the XML root's layout params are not resolved against a container
        // here; the fragment manager attaches the returned view.
        View root = paramLayoutInflater.inflate(R.layout.about_us,null);

        // the button is only bound when the package check passes
        if(new PackageVerifier(getActivity()).verifyPackageName()) installOtherButton = (Button) root.findViewById(R.id.btnInstallLainnya);

        rateButton = (Button) root.findViewById(R.id.btnRating);

        // The asset path must exist under assets/fonts, or createFromAsset fails while the view is
        // being created.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");

        TextView textViewTitle = (TextView) root.findViewById(R.id.txtTitle);
        textViewTitle.setTypeface(typeface);

        TextView textViewText1 = (TextView) root.findViewById(R.id.txt1);
        textViewText1.setTypeface(typeface);

        TextView textViewText2 = (TextView) root.findViewById(R.id.txt2);
        textViewText2.setTypeface(typeface);

        TextView textViewText3 = (TextView) root.findViewById(R.id.txt3);
        textViewText3.setTypeface(typeface);

        TextView textViewText4 = (TextView) root.findViewById(R.id.txt4);
        textViewText4.setTypeface(typeface);

        TextView textViewText5 = (TextView) root.findViewById(R.id.txt5);
        textViewText5.setTypeface(typeface);

        TextView textViewText6 = (TextView) root.findViewById(R.id.txt6);
        textViewText6.setTypeface(typeface);

        TextView textViewTitle2 = (TextView) root.findViewById(R.id.txtTitle2);
        textViewTitle2.setTypeface(typeface);

        TextView about_us_header_text = (TextView) root.findViewById(R.id.about_us_header_text);
        about_us_header_text.setTypeface(typeface);

        rateButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getContext().getPackageName(); // getPackageName() from Context or Activity object
                // With the app's own package name this opens its store listing; if no installed
                // app handles the market scheme, startActivity throws ActivityNotFoundException.
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName));
                startActivity(intent);
            }
        });

        installOtherButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String appPackageName = getContext().getString(R.string.publisher_name);
                Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse("market://search?q=pub:" + Uri.parse(appPackageName)));
                startActivity(intent);
            }
        });

        return root;
    }
}
