/*
 * Hosts a WebView that shows one page, whose address comes from the newInstance arguments or from
 * setUrl. initData finds the WebView and takes the argument URL only if none was set yet. It then
 * configures and loads the page through setWebView. MonitorWebClient keeps link taps inside the
 * WebView and answers load errors with a toast and a step back in history. It also cancels pages
 * that raise SSL errors.
 */
package com.ixtaro.tennis.nb.fragment;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.net.http.SslError;
import android.os.Bundle;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.ixtaro.tennis.nb.R;

public class ContestInfoFragment extends BaseFragment {
	
	/**
	 * Static, so shared by every instance; while true, the web client shows its own error handling
	 * and reloads links in this WebView.
	 */
	private static boolean isRequest = true;
	private View rootView;
	private WebView projectWebView;
	private String weburl="";
	
	public static ContestInfoFragment newInstance(String weburl){
		ContestInfoFragment contestInfoFragment=new ContestInfoFragment();
		Bundle bundle = new Bundle();
		bundle.putString("weburl", weburl);
        contestInfoFragment.setArguments(bundle);
        return contestInfoFragment;
	}

	@Override
	protected View initView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		rootView = inflater.inflate(R.layout.fragment_contestinfo, container, false);
		return rootView;
	}

	@Override
	protected void initData() {
		projectWebView=(WebView) rootView.findViewById(R.id.web_club_Detail);
		Bundle args = getArguments();
		// The argument URL is only used while weburl is still empty, so a URL passed to setUrl
		// before the view existed is kept.
		if(args!=null && "".equals(weburl)){
			String argUrl = args.getString("weburl");
			if(argUrl!=null){
				weburl=argUrl;
			}
		}
		loadData();
	}
	
	private void loadData() {
		setWebView();
	}
	
	@SuppressLint("SetJavaScriptEnabled")
	private void setWebView(){
		WebSettings webSettings=projectWebView.getSettings();
		webSettings.setJavaScriptEnabled(true);
		webSettings.setBuiltInZoomControls(true);
		webSettings.setUseWideViewPort(true);
		webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);//将缓存模式设置为不走缓存
		projectWebView.requestFocus();
		projectWebView.setBackgroundResource(R.drawable.head_default);
		projectWebView.setWebViewClient(new MonitorWebClient());
		projectWebView.setWebChromeClient(new WebChromeClient() {
			@Override
			public void onShowCustomView(View view, CustomViewCallback callback) {
				super.onShowCustomView(view, callback);
			}
		});
		// Loads only when a URL is known; otherwise a later setUrl call loads it.
		if(!"".equals(""+weburl)){
			projectWebView.loadUrl(weburl);
		}
	}
	
	/**
	 * Stores the URL and loads it at once if the WebView exists; if called before initData,
	 * setWebView loads the stored URL later.
	 */
	public void setUrl(String weburl){
		if(!"".equals(""+weburl)){
			this.weburl=weburl;
			if(projectWebView!=null){
				projectWebView.loadUrl(weburl);
			}
		}
	}
	
	private class MonitorWebClient extends WebViewClient{
		/**
		 * 该方法给出提示当从Web资源中装入出现错误。
		 */
		@Override
		public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
			if(isRequest){
				Toast toast = Toast.makeText(getActivity(), "Oh no! " + description, Toast.LENGTH_LONG);
		        toast.setGravity(Gravity.TOP | Gravity.CENTER_HORIZONTAL, 0, 0);
		        toast.show();
		        //隐藏加载页面
		        try{
		        	// Each call has its own try so a failure in one still lets the clear and back
		        	// steps run.
		        	projectWebView.stopLoading();
		        }catch (Exception e){
		        }
		        try{
		        	projectWebView.clearView();
		        }catch (Exception e){	        
		        }
		        //对webview回退历史进行判断，如果为true则退回去上一页
		        if (projectWebView.canGoBack()) {
		        	projectWebView.goBack();
		        }
			}
			super.onReceivedError(view, errorCode, description, failingUrl);
		}

		/**
		 * 该方法给出关于当SSL错误处理的决定
		 */
		@Override
		public void onReceivedSslError(WebView view, SslErrorHandler handler,
				SslError error) {
			handler.cancel(); //拒绝无效证书
		}

		/**
		 * 该方法当网页的一个框架或主要的开始页面装载。
		 */
		@Override
		public void onPageStarted(WebView view, String url, Bitmap favicon) {
			
		}

		/**
		 * 该方法叫做顾问当一个资源正在加载,让你决定是否加载该资源。
		 */
		@Override
		public boolean shouldOverrideUrlLoading(WebView view, String url) {
			boolean isTrue;
			if(isRequest){
				Log.e(getClass().getSimpleName(), "website= "+url);
				String website = url;
		    	// The fragment's own URL returns false so the WebView loads it normally; any other
		    	// URL is loaded here with loadUrl and true is returned, keeping the tap in this
		    	// WebView.
		    	if(weburl.equals(url)){
		    		isTrue = false;
			    }else{
			    	view.loadUrl(website);
			    	isTrue = true;
			    }
			}else{
				// With the flag off, the decision is left to the default WebViewClient.
				isTrue = super.shouldOverrideUrlLoading(view, url);// 网页加载
			}
			return isTrue;
		}

		/**
		 * 页面加载完成。
		 */
		@Override
		public void onPageFinished(WebView view, String url) {
			
		}
		
	}

}
