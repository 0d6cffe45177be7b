/*
 * Supplies one fragment per InfoModel to a FragmentPagerAdapter. Each fragment is built on first
 * request by FragmentFactory.newInstance(position, infos) and then cached in a list sized at
 * construction.
 */
package adapter;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.symedor.easyscreenshot.datalayers.model.InfoModel;

import java.util.ArrayList;
import java.util.List;

import app.screenrecording.FragmentFactory;

public class InfoPagerAdapter extends FragmentPagerAdapter {
    /**
     * The slot count is fixed at construction while getCount reads the list live. The list must
     * therefore not grow afterwards, or getItem would index past the cache.
     */
    private ArrayList<Fragment> fragments = new ArrayList<>();
    private List<InfoModel> infos;

    public InfoPagerAdapter(FragmentManager fragmentManager, List<InfoModel> list) {
        super(fragmentManager);
        this.infos = list;
        // One lazily created fragment slot per page
        for (int i = 0; i < list.size(); i++) {
            this.fragments.add(null);
        }
    }

    @Override
    public int getCount() {
        return this.infos.size();
    }

    @Override
    public CharSequence getPageTitle(int position) {
        // Titles are zero-based, so the first page is "Page 0".
        return "Page " + position;
    }

    @Override
    public Fragment getItem(int position) {
        if (this.fragments.get(position) == null) {
            this.fragments.set(position, FragmentFactory.newInstance(position, this.infos));
        }
        return this.fragments.get(position);
    }
}
