/*
 * Shows the academic-news page from the app assets in a sized WebView, with a one-item gallery
 * leading back to the user's main screen. Links under InternetTool.SERVERURL open inside the
 * WebView behind a progress dialog. Other links go to the system through ACTION_VIEW, and the
 * dialog is dismissed once page progress reaches 100. A DorlaLiaScript is exposed to the page as
 * "kingo". The back key first moves back through the WebView history.
 */
package com.dorlalia.activity;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.dorlalia.beans.UserLoginInfoBean;
import com.dorlalia.util.DorlaLiaScript;
import com.dorlalia.util.InternetTool;

/**
 * 教务动态Activity
 * 
 * 
 */

public class JiaoWuDongTai extends Activity
{
	private Handler handler = new Handler();
	private Handler handler2;
	private WebView webView;
	/* 定义进度条 */
	private ProgressDialog pd;
	/* 定义RelativeLayout.LayoutParams */
	private RelativeLayout.LayoutParams web_par;
	/* 定义DisplayMetrics */
	private DisplayMetrics dm;

	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		LoginActivity.activityList.add(this);
		/* 获取手机屏幕长宽 */
		dm = new DisplayMetrics();
		// The metrics are read before the content view is set; the height bands below depend on
		// them.
		getWindowManager().getDefaultDisplay().getMetrics(dm);

		setContentView(R.layout.jiaowudongtai);

		/* Gallery返回菜单 */
		Gallery gridview = (Gallery) findViewById(R.id.jwdtgridview);
		Integer[] picids =
		{ R.drawable.back };
		String[] text =
		{ "返回" };
		gridview.setAdapter(new ImageAdapter(this, picids, text));
		gridview.setOnItemClickListener(new AdapterView.OnItemClickListener()
		{
			public void onItemClick(AdapterView<?> parent, View view, int position, long id)
			{
				Intent intent;
				// Unlike the feedback screen, this match is case-sensitive, and any type other
				// than "STU" goes to the teacher screen.
				if (UserLoginInfoBean.userLoginBean.getUserType().equals("STU"))
					intent = new Intent(JiaoWuDongTai.this, StuMainActivity.class);
				else
					intent = new Intent(JiaoWuDongTai.this, TeaMainActivity.class);
				// finish comes before startActivity, so this screen is removed from the back
				// stack.
				JiaoWuDongTai.this.finish();
				JiaoWuDongTai.this.startActivity(intent);

			}
		});

		webView = (WebView) findViewById(R.id.jiaowudongtai);

		webView.setWebChromeClient(new WebChromeClient()
		{
			@Override
			public void onProgressChanged(WebView view, int progress)
			{
				if (progress == 100)
				{
					// The null check covers progress events from the first asset load, when no
					// dialog has been created yet.
					if (pd != null)
						pd.dismiss();
				}
				super.onProgressChanged(view, progress);
			}
		});
		/* 点击加载URL时的操作：学校服务器的网页在本webview显示，其他url交给系统打开 */
		webView.setWebViewClient(new WebViewClient()
		{
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url)
			{
				// Only URLs starting with SERVERURL plus "/" stay in the WebView, so the bare
				// SERVERURL with no slash is sent outside too. If no app can handle the URL, the
				// error is only printed, and true is still returned so the WebView does not load
				// it.
				if (url != null && !url.startsWith(InternetTool.SERVERURL + "/"))
				{
					try
					{
						startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
					} catch (ActivityNotFoundException e)
					{
						e.printStackTrace();
					}
					return true;
				}
				// Each in-app navigation assigns a new dialog to pd, replacing the reference to
				// the previous one.
				pd = ProgressDialog.show(JiaoWuDongTai.this, null, "数据载入中，请稍候！");
				view.loadUrl(url);
				return true;
			}

		});

		webView.getSettings().setJavaScriptEnabled(true);
		webView.getSettings().setSupportZoom(true);
		webView.getSettings().setAppCacheEnabled(false);
		webView.getSettings().setAllowFileAccess(true);
		// 设置与js交互时使用的javascript方法所在的类
		DorlaLiaScript kgScript = new DorlaLiaScript(this, webView, handler);
		webView.addJavascriptInterface(kgScript, "kingo");

		web_par = new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
		// The height is the screen height minus a margin that grows by 33 or 34 px per band. For
		// example, 800 px falls in the 800–959 band and gives 800 − 199 = 601. Below 320 px, none
		// of the bands match and the layout's own parameters stay.
		if (dm.heightPixels >= 320 && dm.heightPixels < 480)
		{
			web_par.height = dm.heightPixels - 100;
			webView.setLayoutParams(web_par);
		}
		else if (dm.heightPixels >= 480 && dm.heightPixels < 640)
		{
			web_par.height = dm.heightPixels - 133;
			webView.setLayoutParams(web_par);
		}
		else if (dm.heightPixels >= 640 && dm.heightPixels < 800)
		{
			web_par.height = dm.heightPixels - 166;
			webView.setLayoutParams(web_par);
		}
		else if (dm.heightPixels >= 800 && dm.heightPixels < 960)
		{
			web_par.height = dm.heightPixels - 199;
			webView.setLayoutParams(web_par);
		}
		else if (dm.heightPixels >= 960)
		{
			web_par.height = dm.heightPixels - 232;
			webView.setLayoutParams(web_par);
		}
		/* 加载本地网页网址 */
		webView.loadUrl("file:///android_asset/jiaowudongtai.html");

	}

	/* 内部类 */
	class ImageAdapter extends BaseAdapter
	{
		private Context mContext;
		private Integer[] imgids;
		private String[] titles;

		public ImageAdapter(Context c, Integer[] imgids, String[] titles)
		{
			this.mContext = c;
			this.imgids = imgids;
			this.titles = titles;
		}

		public int getCount()
		{
			return imgids.length;

		}

		public Object getItem(int position)
		{
			// Returns the position itself, not the image or title.
			return position;

		}

		public long getItemId(int position)
		{
			return position;

		}

		public View getView(int position, View convertView, ViewGroup parent)
		{
			LayoutInflater mInflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
			/* 返回View */
			View view = mInflater.inflate(R.layout.menu_item, null);
			ImageView imageView = (ImageView) view.findViewById(R.id.ItemImage);
			imageView.setImageResource(imgids[position]);
			/* Text */
			TextView txtView = (TextView) view.findViewById(R.id.ItemText);
			txtView.setText(titles[position]);

			return view;
		}
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event)
	{
		// The back key steps back through WebView history while there is any, and only then is
		// handled by the activity.
		if ((keyCode == KeyEvent.KEYCODE_BACK) && webView.canGoBack())
		{
			webView.goBack();
			return true;
		}
		else
		{
			return super.onKeyDown(keyCode, event);
		}

	}

}
