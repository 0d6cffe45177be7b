/*
 * newInstance stores the chosen InfoModel in the fragment's arguments bundle, and InfoFragment
 * reads it back in onViewCreated to fill its layout. Passing it through arguments keeps the
 * content when the system recreates the fragment.
 */
package app.screenrecording;

import android.os.Bundle;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.airbnb.lottie.LottieAnimationView;
import com.symedor.easyscreenshot.R;
import com.symedor.easyscreenshot.datalayers.model.InfoModel;

import java.util.List;

/**
 * Builds the intro pages: page position shows infos[position]'s animation, message and subtext.
 */
public final class FragmentFactory {
    private static final String KEY_INFO = "info";

    private FragmentFactory() {
    }

    public static Fragment newInstance(int position, List<InfoModel> infos) {
        Bundle args = new Bundle();
        // infos.get throws for a position outside the list.
        args.putSerializable(KEY_INFO, infos.get(position));
        InfoFragment fragment = new InfoFragment();
        fragment.setArguments(args);
        return fragment;
    }

    /** Public with a no-argument constructor, so the system can recreate it. */
    public static class InfoFragment extends Fragment {
        public InfoFragment() {
            super(R.layout.fragment_info);
        }

        @Override
        public void onViewCreated(View view, Bundle savedInstanceState) {
            // requireArguments throws if the fragment was made without newInstance.
            InfoModel info = (InfoModel) requireArguments().getSerializable(KEY_INFO);
            ((LottieAnimationView) view.findViewById(R.id.lottieInfo)).setAnimation(info.getLottieJsonName());
            ((TextView) view.findViewById(R.id.tvInfoMessage)).setText(info.getInfoMessage());
            ((TextView) view.findViewById(R.id.tvInfoSubText)).setText(info.getSubText());
        }
    }
}
