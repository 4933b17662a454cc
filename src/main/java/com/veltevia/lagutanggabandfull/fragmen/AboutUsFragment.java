package com.veltevia.lagutanggabandfull.fragmen;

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
import com.veltevia.lagutanggabandfull.util.PackageVerifier;

public class AboutUsFragment extends Fragment {

	private Typeface typeface;
	Button install_others,rating;

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// With a null parent, the layout params on the root of about_us are not resolved against a
		// container.
		View view = inflater.inflate(R.layout.about_us, null);

		PackageVerifier packageVerifier=new PackageVerifier(getActivity());
		if (packageVerifier.isValidPackage()) {
			install_others=(Button) view.findViewById(R.id.btnInstallLainnya);
		}


		rating=(Button)view.findViewById(R.id.btnRating);

		// A new Typeface is created from the asset file each time the view is built, then applied
		// to the nine text views below.
		typeface = Typeface.createFromAsset(getActivity().getAssets(),	"fonts/hemi.ttf");
		((TextView) view.findViewById(R.id.txtTitle)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.txt1)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.txt2)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.txt3)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.txt4)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.txt5)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.txt6)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.txtTitle2)).setTypeface(typeface);
		((TextView) view.findViewById(R.id.about_us_header_text)).setTypeface(typeface);

		rating.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// The running app's package name is appended, so the listing opened is whichever
				// id the app is actually installed under.
				String url = "market://details?id=" + AboutUsFragment.this.getContext().getPackageName();
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);

			}
		});

		install_others.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Builds a "pub:" search query; the Uri is concatenated through its string form,
				// so the resource text goes into the URL as written.
				String url = "market://search?q=pub:"+Uri.parse(AboutUsFragment.this.getContext().getString(R.string.publisher_name));
				Intent i = new Intent(Intent.ACTION_VIEW);
				i.setData(Uri.parse(url));
				startActivity(i);
			}
		});




		return view;
	}
}
