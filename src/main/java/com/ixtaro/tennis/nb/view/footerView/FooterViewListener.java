/*
 * Callbacks for footer states: loading more, network change, no more data, and errors.
 */
package com.ixtaro.tennis.nb.view.footerView;

public interface FooterViewListener {
	void onLoadingMore();

	void onNetChange(boolean b);

	void onNoMore();

	void onNoMore(CharSequence text);

	void onError(CharSequence text);
}
