package com.veltevia.laguradjabandfull.fragmen;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.veltevia.laguradjabandfull.utils.PackageChecker;
import com.veltevia.lagustinkybandfull.R;

public class AboutUsFragment extends Fragment {

    /**
     * Loaded from fonts/hemi.ttf each time the view is created and shared by every text view
     * styled below.
     */
    private Typeface typeface;
    Button ratingButton,installOtherButton;

    @Override
    public void onAttach(Activity activity){
        super.onAttach(activity);
    }

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container, Bundle savedInstanceState){
        // Inflating with a null parent means inflate applies no layout params from the XML root.
        View view = inflater.inflate(R.layout.about_us, null);

        // The install-other button is looked up only when PackageChecker reports a valid package.
        if (new PackageChecker(getActivity()).isValidPackage()){
			installOtherButton=(Button)view.findViewById(R.id.btnInstallLainnya);
}
            ratingButton=(Button)view.findViewById(R.id.btnRating);

        typeface = Typeface.createFromAsset(getActivity().getAssets(), "fonts/hemi.ttf");
        TextView txtTitle = (TextView) view.findViewById(R.id.txtTitle);
        txtTitle.setTypeface(typeface);
        TextView txt1 = (TextView) view.findViewById(R.id.txt1);
        txt1.setTypeface(typeface);
        TextView txt2 = (TextView) view.findViewById(R.id.txt2);
        txt2.setTypeface(typeface);
        TextView txt3 = (TextView) view.findViewById(R.id.txt3);
        txt3.setTypeface(typeface);
        TextView txt4 = (TextView) view.findViewById(R.id.txt4);
        txt4.setTypeface(typeface);
        TextView txt5 = (TextView) view.findViewById(R.id.txt5);
        txt5.setTypeface(typeface);
        TextView txt6 = (TextView) view.findViewById(R.id.txt6);
        txt6.setTypeface(typeface);
        TextView txtTitle2 = (TextView) view.findViewById(R.id.txtTitle2);
        txtTitle2.setTypeface(typeface);
        TextView headerTitle = (TextView) view.findViewById(R.id.about_us_header_text);
        headerTitle.setTypeface(typeface);

        ratingButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                final String appPackageName = getContext().getPackageName();
                String URL = "market://details?id="+appPackageName;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(URL));
                startActivity(browserIntent);
            }
        });
installOtherButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View view) {

                // The pub: prefix makes the store search list apps by that publisher name rather
                // than match it as a keyword.
                String URL = "market://search?q=pub:"+ Uri.parse(getContext().getString(R.string.publisher_name)) ;

                Intent browserIntent = new Intent(Intent.ACTION_VIEW);
                browserIntent.setData(Uri.parse(URL));
                startActivity(browserIntent);
            }
        });
        return view;
    }
}
