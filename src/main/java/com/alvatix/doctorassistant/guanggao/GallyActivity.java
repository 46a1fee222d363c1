/*
 * Shows an advertisement image gallery fetched from the server. initData calls initialize, which
 * sizes the MyPagerGalleryView from the screen width and then calls GetAdvert, and it also wires
 * the exit image to finish the activity. A status 0 reply has the "logo" of each result entry
 * collected into img, which is handed to gallery.start along with the dot layout and the focused
 * and normal dot drawables. loadingDialog is shown before the request and dismissed in the
 * failure, success and JSON-error paths.
 */
package com.alvatix.doctorassistant.guanggao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import com.alvatix.doctorassistant.BaseActivity;
import com.alvatix.doctorassistant.R;
import com.alvatix.doctorassistant.util.AppConfig;
import com.alvatix.doctorassistant.util.Tools;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import org.apache.http.Header;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GallyActivity extends BaseActivity{

	/**
	 * Inherited settings: layout activity_news, and no login is required.
	 */
	public GallyActivity() {
		R_layout_id = R.layout.activity_news;
		activity = this;
		request_login = false;
	}

	@Override
	protected void initData() {
		   
			  initialize();
			   exit = (ImageView) findViewById(R.id.iv_exit);
			   exit.setOnClickListener(new View.OnClickListener(){

				@Override
				public void onClick(View view) {
					finish();
				}});

			
	}
	
	
	private MyPagerGalleryView gallery;
	private LinearLayout ovalLayout;

	
	/**
	 * Null until a status 0 GetAdvert reply fills it, with one entry per result element.
	 */
	String [] img;
	
	private String[] imageUrls = {
	          "http://img.taodiantong.cn/v55183/infoimg/2013-07/130720115322ky.jpg",
	          "http://pic30.nipic.com/20130626/8174275_085522448172_2.jpg",
	          "http://pic18.nipic.com/20111215/577405_080531548148_2.jpg",
	          "http://pic15.nipic.com/20110722/2912365_092519919000_2.jpg",
	          "http://pic.58pic.com/58pic/12/64/27/55U58PICrdX.jpg"
	     };
	
	
	ImageView exit;
	
	@SuppressLint("NewApi")
	private void initialize() {
		 gallery = (MyPagerGalleryView) findViewById(R.id.adgallery);
		 @SuppressWarnings("deprecation")
		 float width = Tools.getScreenWidth(activity);
		 float gallery_width = width - Tools.dip2px(activity, 40);
		 float gallery_height = gallery_width * 1.5957447f;
		 ViewGroup.LayoutParams param = new LinearLayout.LayoutParams((int) gallery_width, (int) gallery_height);
		 gallery.setLayoutParams(param);
		 ovalLayout = (LinearLayout) findViewById(R.id.ovalLayout1);
		 
		 GetAdvert();   //网络请求 进入 
	}
	
	
	private void GetAdvert() {
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		RequestParams params = new RequestParams();
		params.add("op", "GetAdvert");
		// The query holds op GetAdvert and apptype "1", and the full URL with its parameters is
		// printed to standard output.
		params.add("apptype", "1");
		System.out.println("--params--"+ AppConfig.ADURL+"?"+params);
		client.get(AppConfig.ADURL, params, new AsyncHttpResponseHandler() {
			@Override
			public void onFailure(int statusCode, Header[] headers, byte[] responseBody,
					Throwable error) {
				Toast.makeText(getApplicationContext(),
						getResources().getString(R.string.time_out),
						Toast.LENGTH_SHORT).show();
				if (loadingDialog.isShowing())
					loadingDialog.dismiss();
			}

			@Override
			public void onSuccess(int statusCode, Header[] headers, byte[] body) {
				String str = new String(body);
				JSONObject json;
				try {
					json = new JSONObject(str);
					int code = Integer.parseInt(json.getString("status"));
					switch (code) {
					case 0: {
						JSONArray array = json.getJSONArray("result");
						// If an entry lacks "logo", getString throws JSONException. The catch
						// below then dismisses the dialog without starting the gallery.
						img  = new String[array.length()];
						for (int i = 0; i < array.length(); i++) {
							JSONObject js = (JSONObject) array.opt(i);
							img[i] = js.getString("logo");
							System.out.println("---img[i]---"+img[i]);
						}
						
						
						// The context is passed as the second argument null, with 3000, the dot
						// layout and both dot drawables.
						gallery.start(getApplicationContext(), null, img, 3000, ovalLayout, R.drawable.dot_focused, R.drawable.dot_normal);

						
						
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();
					}
						break;
					default:
						Toast.makeText(getApplicationContext(),
								json.getString("result"), Toast.LENGTH_SHORT).show();
						if (loadingDialog.isShowing())
							loadingDialog.dismiss();
						break;
					}
				} catch (JSONException e) {

					e.printStackTrace();
					if (loadingDialog.isShowing())
						loadingDialog.dismiss();
				}

			}
		});
	}



	
	
	
	
	
	
	
	/**
	 * Holds this activity instance, assigned when the object is constructed.
	 */
	private Context context = this;
	
	
}
