/*
 * Builds the about screen: it inflates the about_us layout, applies one asset font to nine text
 * views, and wires two buttons that each open a store link through an ACTION_VIEW intent. The
 * rating button targets this app's own package with a market details URI. The second button
 * searches by the publisher name held in a string resource. All setup happens in onCreateView, and
 * the listeners read the context only when tapped.
 */
package com.veltevia.lagutahtabandfull.fragmen;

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
import com.veltevia.lagutahtabandfull.util.LicenseChecker;

public class AboutUsFragment extends Fragment  {

    Button ratingButton;
    Button installOtherButton;
    private Typeface typeface;

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(final LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // With a null parent, the root's layout_* attributes are not resolved against the
        // container; the view is returned unattached for the framework to add.
        View rootView = inflater.inflate(R.layout.about_us, null);

        // the "install other apps" button is only bound when the package check passes
        if(new LicenseChecker(getActivity()).isPackageValid()){
            installOtherButton = (Button) rootView.findViewById(R.id.btnInstallLainnya);
        }

        ratingButton = (Button) rootView.findViewById(R.id.btnRating);

        // The typeface is loaded from the asset file on each view creation and shared by every
        // text view below.
        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        TextView txtTitle = (TextView) rootView.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(typeface);
        TextView txt1 = (TextView) rootView.findViewById(R.id.txt1);
        txt1.setTypeface(typeface);
        TextView txt2 = (TextView) rootView.findViewById(R.id.txt2);
        txt2.setTypeface(typeface);
        TextView txt3 = (TextView) rootView.findViewById(R.id.txt3);
        txt3.setTypeface(typeface);
        TextView txt4 = (TextView) rootView.findViewById(R.id.txt4);
        txt4.setTypeface(typeface);
        TextView txt5 = (TextView) rootView.findViewById(R.id.txt5);
        txt5.setTypeface(typeface);
        TextView txt6 = (TextView) rootView.findViewById(R.id.txt6);
        txt6.setTypeface(typeface);
        TextView txtTitle2 = (TextView) rootView.findViewById(R.id.txtTitle2);
        txtTitle2.setTypeface(typeface);
        TextView head = (TextView) rootView.findViewById(R.id.about_us_header_text);
        head.setTypeface(typeface);


        ratingButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                String url = "market://details?id=" + getContext().getPackageName();
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });

        installOtherButton.setOnClickListener(new View.OnClickListener(){

            @Override
            public void onClick(View view) {
                // The Uri's string form is concatenated, so the query becomes pub: followed by the
                // resource text as written.
                Uri uri = Uri.parse(getContext().getString(R.string.publisher_name));
                String url = "market://search?q=pub:" + uri;
                Intent i = new Intent(Intent.ACTION_VIEW);
                i.setData(Uri.parse(url));
                startActivity(i);
            }
        });


        return rootView;
    }
}
