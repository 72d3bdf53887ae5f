/*
 * Hosts several activities as pages of one screen. Subclasses add TabPage entries, and initTabPage
 * starts each through the LocalActivityManager under its name and puts its decor view into the
 * viewPager container, showing only the page at currentPage. setPage swaps the visibility of two
 * views and calls onPageSelected. getTabActivity looks a page up by the same name, so every
 * addTabPage call must come before initTabPage.
 */
package belviRel.zncjmoa;

import java.util.ArrayList;
import java.util.List;

import android.app.Activity;
import android.app.ActivityGroup;
import android.view.View;
import android.view.ViewGroup;

/**
 * 页卡框架：每个页卡是一个由 LocalActivityManager 启动的 Activity，显示在布局的 viewPager 容器中
 */
public class TabPageActivity extends ActivityGroup {

	private final List<TabPage> pages = new ArrayList<TabPage>();
	private final List<View> pageViews = new ArrayList<View>();
	private int currentPage = 0;

	protected void addTabPage(TabPage page) {
		pages.add(page);
	}

	/**
	 * 启动全部页卡，显示第一个
	 */
	protected void initTabPage() {
		ViewGroup container = (ViewGroup) findViewById(R.id.viewPager);
		for (int i = 0; i < pages.size(); i++) {
			TabPage page = pages.get(i);
			View view = getLocalActivityManager().startActivity(page.getName(), page.getIntent())
					.getDecorView();
			// Every page is started and laid out at once; switching pages later only changes
			// visibility.
			view.setVisibility(i == currentPage ? View.VISIBLE : View.GONE);
			container.addView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
					ViewGroup.LayoutParams.MATCH_PARENT));
			pageViews.add(view);
		}
	}

	/**
	 * 切换到指定页卡，页卡确有变化时调用 onPageSelected
	 */
	protected void setPage(int index) {
		if (index == currentPage) {
			return;
		}
		pageViews.get(currentPage).setVisibility(View.GONE);
		pageViews.get(index).setVisibility(View.VISIBLE);
		currentPage = index;
		onPageSelected(index);
	}

	protected void onPageSelected(int index) {
	}

	public Activity getTabActivity(int index) {
		return getLocalActivityManager().getActivity(pages.get(index).getName());
	}
}
