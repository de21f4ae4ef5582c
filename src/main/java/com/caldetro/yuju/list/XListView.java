/*
 * A ListView whose header is pulled down to refresh and whose footer loads more, by a tap or by an
 * upward pull at the end. The header is added at construction with its content collapsed to height
 * 0, and the footer is added once, on the first setAdapter. onTouchEvent drives both: moves grow
 * the header or count the upward pull, and release either starts onRefresh or onLoadMore or
 * springs back. mPullRefreshing and mPullLoading stay true until the caller calls stopRefresh or
 * stopLoadMore, and while set they block another refresh or load.
 */
package com.caldetro.yuju.list;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.caldetro.yuju.R;

/**
 * 下拉刷新、上拉（或点底部）加载更多的 ListView。
 * 头部拉出超过自身高度后松开调用 onRefresh；允许加载更多时，点底部或在末尾上拉后松开调用 onLoadMore。
 */
public class XListView extends ListView {
	private static final float OFFSET_RADIO = 1.8f;// 拉动距离与头部高度的比例
	private static final int PULL_LOAD_MORE_DELTA = 50;// 上拉多少像素后松开加载更多

	private IXListViewListener mListViewListener;
	/**
	 * -1 marks that no gesture is being tracked; up and cancel reset it, so the next gesture
	 * starts from its own first point.
	 */
	private float mLastY = -1;

	private LinearLayout mHeaderView;
	private View mHeaderContent;
	private View mHeaderArrow;
	private ProgressBar mHeaderProgressBar;
	private TextView mHeaderHint;
	/**
	 * Full header height from the layout: releasing past it starts a refresh, and a running
	 * refresh holds the header at this height.
	 */
	private int mHeaderViewHeight;
	private boolean mEnablePullRefresh = true;
	private boolean mPullRefreshing = false;

	private View mFooterView;
	private View mFooterContent;
	private ProgressBar mFooterProgressBar;
	private TextView mFooterHint;
	private boolean mEnablePullLoad;
	private boolean mPullLoading;
	/**
	 * Ensures addFooterView runs only once, however often setAdapter is called.
	 */
	private boolean mIsFooterReady = false;
	/**
	 * Pixels pulled upward at the list's end in the current gesture, never negative.
	 */
	private float mFooterPull;

	public XListView(Context context) {
		super(context);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initWithContext(context);
	}

	public XListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initWithContext(context);
	}

	private void initWithContext(Context context) {
		LayoutInflater inflater = LayoutInflater.from(context);
		mHeaderView = (LinearLayout) inflater.inflate(R.layout.xlistview_header, null);
		mHeaderContent = mHeaderView.findViewById(R.id.xlistview_header_content);
		mHeaderArrow = mHeaderView.findViewById(R.id.xlistview_header_arrow);
		mHeaderProgressBar = (ProgressBar) mHeaderView.findViewById(R.id.xlistview_header_progressbar);
		mHeaderHint = (TextView) mHeaderView.findViewById(R.id.xlistview_header_hint_textview);
		// Read before the height is zeroed on the next line, or the refresh threshold would be 0.
		mHeaderViewHeight = mHeaderContent.getLayoutParams().height;
		mHeaderContent.getLayoutParams().height = 0;// ListView 把高 0 当作 wrap_content，所以收起的是头部内容
		addHeaderView(mHeaderView);

		mFooterView = inflater.inflate(R.layout.xlistview_footer, null);
		mFooterContent = mFooterView.findViewById(R.id.xlistview_footer_content);
		mFooterProgressBar = (ProgressBar) mFooterView.findViewById(R.id.xlistview_footer_progressbar);
		mFooterHint = (TextView) mFooterView.findViewById(R.id.xlistview_footer_hint_textview);
		mFooterContent.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				startLoadMore();
			}
		});
		// Load-more starts off, so the footer content is GONE until the caller enables it.
		setPullLoadEnable(false);
	}

	@Override
	public void setAdapter(ListAdapter adapter) {
		// 底部在第一次设置 adapter 前加上，保证它在最后
		if (!mIsFooterReady) {
			mIsFooterReady = true;
			addFooterView(mFooterView);
		}
		super.setAdapter(adapter);
	}

	public void setPullRefreshEnable(boolean enable) {
		mEnablePullRefresh = enable;
		mHeaderContent.setVisibility(enable ? View.VISIBLE : View.INVISIBLE);
	}

	public void setPullLoadEnable(boolean enable) {
		mEnablePullLoad = enable;
		mFooterContent.setVisibility(enable ? View.VISIBLE : View.GONE);
		if (enable) {
			// Enabling clears any load in progress and shows the normal hint.
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void stopRefresh() {
		if (mPullRefreshing) {
			mPullRefreshing = false;
			// Collapses the header; nothing happens when no refresh is running.
			setHeaderHeight(0);
		}
	}

	public void stopLoadMore() {
		if (mPullLoading) {
			mPullLoading = false;
			setFooterState(false);
		}
	}

	public void setXListViewListener(IXListViewListener l) {
		mListViewListener = l;
	}

	private void setHeaderHeight(int height) {
		// Clamps so that pushing up further than the header is open ends at 0 and not below.
		if (height < 0) {
			height = 0;
		}
		ViewGroup.LayoutParams lp = mHeaderContent.getLayoutParams();
		lp.height = height;
		mHeaderContent.setLayoutParams(lp);
		if (mPullRefreshing) {
			mHeaderArrow.setVisibility(View.INVISIBLE);
			mHeaderProgressBar.setVisibility(View.VISIBLE);
			mHeaderHint.setText(R.string.xlistview_header_hint_loading);
		} else {
			mHeaderArrow.setVisibility(View.VISIBLE);
			mHeaderProgressBar.setVisibility(View.INVISIBLE);
			// E.g. with a full height of 60, a pulled height of 61 shows the ready hint and 60
			// shows the normal one.
			mHeaderHint.setText(height > mHeaderViewHeight ? R.string.xlistview_header_hint_ready
					: R.string.xlistview_header_hint_normal);
		}
	}

	private void setFooterState(boolean ready) {
		// While loading, the progress bar takes the hint's place.
		mFooterProgressBar.setVisibility(mPullLoading ? View.VISIBLE : View.GONE);
		mFooterHint.setVisibility(mPullLoading ? View.GONE : View.VISIBLE);
		mFooterHint.setText(ready ? R.string.xlistview_footer_hint_ready
				: R.string.xlistview_footer_hint_normal);
	}

	private void startLoadMore() {
		// A tap and a release can both call this; the guard keeps a second load from starting
		// while one runs.
		if (!mEnablePullLoad || mPullLoading) {
			return;
		}
		mPullLoading = true;
		setFooterState(false);
		if (mListViewListener != null) {
			mListViewListener.onLoadMore();
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		// Seeds the position when no down event reached this view, so the first delta is 0 and not
		// a jump.
		if (mLastY == -1) {
			mLastY = ev.getRawY();
		}
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			mLastY = ev.getRawY();
			mFooterPull = 0;
			break;
		case MotionEvent.ACTION_MOVE:
			float deltaY = ev.getRawY() - mLastY;
			mLastY = ev.getRawY();
			int headerHeight = mHeaderContent.getLayoutParams().height;
			// Pulls only while the first row is showing and either the header is already open or
			// the finger moves down, so pushing up shrinks an open header. The move is divided by
			// 1.8: a 90px drag grows the header by 50px.
			if (mEnablePullRefresh && !mPullRefreshing && getFirstVisiblePosition() == 0
					&& (headerHeight > 0 || deltaY > 0)) {
				// 在顶部下拉：拉出头部
				setHeaderHeight((int) (headerHeight + deltaY / OFFSET_RADIO));
				// Keeps the list at the top while the header grows; returning true stops the
				// ListView from also scrolling.
				setSelection(0);
				return true;
			} else if (mEnablePullLoad && !mPullLoading
					&& getLastVisiblePosition() == getCount() - 1
					&& (mFooterPull > 0 || deltaY < 0)) {
				// 在末尾上拉
				mFooterPull = Math.max(0, mFooterPull - deltaY);
				// Upward moves have negative deltaY and add to the pull: two moves of -30 give 60
				// > 50, so the hint turns to ready.
				setFooterState(mFooterPull > PULL_LOAD_MORE_DELTA);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			mLastY = -1;
			// Acts only when the header is open and no refresh is running.
			if (mHeaderContent.getLayoutParams().height > 0 && !mPullRefreshing) {
				if (mEnablePullRefresh
						&& mHeaderContent.getLayoutParams().height > mHeaderViewHeight) {
					// The flag is set before setHeaderHeight so that call shows the progress bar
					// and the loading hint.
					mPullRefreshing = true;
					setHeaderHeight(mHeaderViewHeight);
					if (mListViewListener != null) {
						mListViewListener.onRefresh();
					}
				} else {
					// Not pulled past full height, or refresh disabled: the header collapses.
					setHeaderHeight(0);
				}
			}
			// A pull over 50px starts a load; a shorter one resets the footer hint.
			if (mFooterPull > PULL_LOAD_MORE_DELTA) {
				mFooterPull = 0;
				startLoadMore();
			} else if (mFooterPull > 0) {
				mFooterPull = 0;
				setFooterState(false);
			}
			break;
		}
		// Every event except a header pull reaches the ListView, so normal scrolling and item
		// clicks still work.
		return super.onTouchEvent(ev);
	}

	/**
	 * 下拉刷新、加载更多的回调
	 */
	public interface IXListViewListener {
		void onRefresh();

		void onLoadMore();
	}
}
