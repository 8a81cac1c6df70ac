package com.ixtaro.tennis.nb.listener;

/**分享弹出框点击事件监听
 * 
 *
 */
public interface SharePopListener {

	/**分享到童创圈
	 */
	public void  shareToTc();
	
	/**分享到微信
	 */
	public void shareToWx();
	
	/**分享到朋友圈
	 */
	public void shareToWxFriends();
	/**添加到文件夹
	 */
	public void shareToCollectionBox();
}
