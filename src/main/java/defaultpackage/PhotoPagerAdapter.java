/*
 * Creates one PhotoPageFragment per wallpaper, passing the wallpaper and its position. As a state
 * pager adapter, it can destroy pages that go off screen and rebuild them later through getItem.
 */
package defaultpackage;

import android.content.Context;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.evvemex.camera.bean.WallPaperBean;
import com.evvemex.camera.mvp.view.fragment.wallpaper.PhotoPageFragment;

import java.util.List;

public class PhotoPagerAdapter extends FragmentStatePagerAdapter {
    private Context context;
    private List<WallPaperBean> wallpapers;

    public PhotoPagerAdapter(FragmentManager fm, Context context, List<WallPaperBean> wallpapers) {
        super(fm);
        this.context = context;
        this.wallpapers = wallpapers;
    }


    @Override
    public Fragment getItem(int position) {
        return PhotoPageFragment.newInstance(wallpapers.get(position),position);
    }

    @Override
    public int getCount() {
        // A null list reports zero pages, so the pager has no positions to request.
        return wallpapers == null ? 0 : wallpapers.size();
    }

    /**
     * Reads straight from the list, so the position must lie within 0 to getCount() - 1.
     */
    public WallPaperBean getWallpaper(int position){
        return this.wallpapers.get(position);
    }

}
