/*
 * One slide of the intro pager, set up entirely through its arguments. newInstance stores the
 * background color, texts, image, animation and done-button flag in a Bundle. onViewCreated reads
 * them back and hides each optional part that was left out. The done button opens LoginActivity
 * and finishes the host activity.
 */
package com.alvovan.smspad.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.alvovan.smspad.activity.LoginActivity;
import com.airbnb.lottie.LottieAnimationView;
import com.sunsoft.redsms.R;

public class IntroSlideFactory extends Fragment {


    /**
     * color is a color resource id, resolved later with ContextCompat.getColor, not an ARGB value.
     * Pass null for desc or lottie, or 0 for imageId, to hide that part of the slide.
     */
    public static IntroSlideFactory newInstance(int color, String title, String desc, int imageId, String lottie, boolean showDoneButton) {
        IntroSlideFactory slideFactory = new IntroSlideFactory();
        Bundle bundle = new Bundle();
        bundle.putInt("background_color", color);
        bundle.putString("title", title);
        bundle.putString("description", desc);
        bundle.putInt("image_id", imageId);
        bundle.putString("lottie", lottie);
        bundle.putBoolean("show_done_button", showDoneButton);
        slideFactory.setArguments(bundle);
        return slideFactory;
    }

    @Nullable
    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.intro_fragment, container, false);
    }

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        View backgroundView = view.findViewById(R.id.backgroundView);
        TextView title = view.findViewById(R.id.text);
        LottieAnimationView animationView = view.findViewById(R.id.animation_view);
        ImageView image = view.findViewById(R.id.imageView);
        TextView description = view.findViewById(R.id.description);
        Button button = view.findViewById(R.id.button);
        button.setOnClickListener(v -> {
            startActivity(new Intent(getContext(), LoginActivity.class));
            // Finishing the host keeps back from returning to the intro once login has opened.
            getActivity().finish();
        });

        Bundle bundle = getArguments();

        backgroundView.setBackgroundColor(ContextCompat.getColor(getContext(), bundle.getInt("background_color")));
        title.setText(bundle.getString("title"));
        if (bundle.getString("description") == null) {
            description.setVisibility(View.GONE);
        } else {
            description.setText(bundle.getString("description"));
        }
        // getInt gives 0 for a missing key, and 0 is never a valid resource id, so 0 means no
        // image.
        if (bundle.getInt("image_id") == 0) {
            image.setVisibility(View.GONE);
        } else {
            image.setImageResource(bundle.getInt("image_id"));
        }
        if (bundle.getString("lottie") !=null){
            // The string names an animation file in the app's assets, which is loaded and played
            // at once.
            animationView.setAnimation(bundle.getString("lottie"));
            animationView.playAnimation();
        } else {
            animationView.setVisibility(View.GONE);
        }
        button.setVisibility(bundle.getBoolean("show_done_button") ? View.VISIBLE : View.GONE);
    }
}
