// Small replacement for support-v4's PagerAdapter (not served), referenced by
// material-calendarview 1.4.3; it is AndroidX's PagerAdapter (served) under the old name.
package android.support.v4.view;

public abstract class PagerAdapter extends androidx.viewpager.widget.PagerAdapter {
}
