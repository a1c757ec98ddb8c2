/*
 * Shows a bottom-docked sharing sheet with two share buttons and an optional save button. The
 * share buttons hand a link, texts and a downloaded image, along with the WeChat SDK handle api,
 * to WX.shareWx or WX.shareWxFriends, and the save button writes a bitmap to external storage. The
 * first constructor supplies title, body, picurl and url directly; the second supplies only url,
 * body and a bitmap, leaving title and picurl null. onClick picks the path: with no picurl, toWX
 * and toWXF POST body to url and take link, content and picurl from the JSON reply; otherwise
 * toWX2 and toWXF2 load picurl and share the stored fields. Image loading is asynchronous, so
 * sharing happens in the loader callbacks after the dialog has already been dismissed.
 */
package com.priverix.zgg.ui.product;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Environment;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;
import com.priverix.zgg.R;
import com.priverix.zgg.common.ListAddAndSubView;
import com.priverix.zgg.common.Utils;
import com.priverix.zgg.common.util.ImageloaderUtil;
import com.priverix.zgg.common.util.QHttpClient;
import com.priverix.zgg.wxapi.WX;
import com.tencent.mm.sdk.openapi.IWXAPI;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.json.JSONException;
import org.json.JSONObject;

public class ProductShareDialog extends Dialog implements View.OnClickListener {
	private Context mContext;
	private IWXAPI api;
	/**
	 * url is either the share link or, when picurl is empty, the address POSTed to; body is
	 * likewise either the description or the POST payload.
	 */
	String url;
	/**
	 * Set only by the second constructor; it is the image the save button writes.
	 */
	Bitmap bmp;
	ImageView img_product;
	String body;
	ListAddAndSubView addAndSubView;
	TextView tv_allprice;
	TextView tv_num;
	TextView tv_price;
	String title,picurl;

	/**
	 * Used when the share content is already known; a non-empty picurl sends both share buttons to
	 * the direct-load methods.
	 */
	@SuppressLint("InflateParams")
	public ProductShareDialog(Context context, IWXAPI api, String title, String body, String picurl, String url) {
        super(context,  R.style.CustomDialog);
        mContext = context;
        this.api = api;
        this.title=title;
        this.picurl=picurl;
        this.body = body;
        this.url = url;

        View layout = ((LayoutInflater) context.getSystemService(  Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.share, null);
        // Asks for far more width than any screen offers, so the content stretches to the full
        // width the window allows.
        layout.setMinimumWidth(5000);
        setContentView(layout);
        Window w = getWindow();
        w.setWindowAnimations( R.style.mDialogAnimation);
        
        setCanceledOnTouchOutside(true);
        findViewById( R.id.iv_wx_f).setOnClickListener(this);
        findViewById( R.id.iv_wx).setOnClickListener(this);
        if(bmp!=null){
            findViewById( R.id.iv_save).setVisibility(View.VISIBLE);
            findViewById( R.id.tv_save).setVisibility(View.VISIBLE);
        findViewById( R.id.iv_save).setOnClickListener(this);}
        // The bottom gravity is written into the window's attributes and applied through
        // onWindowAttributesChanged, which docks the sheet at the bottom edge of the screen.
        WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);
    }
	/**
	 * Used when link and content come from the server: url is the request address and body its
	 * payload; picurl is never assigned here, so onClick takes the request path for both buttons.
	 */
	@SuppressLint("InflateParams")
	public ProductShareDialog(Context context, IWXAPI api, String url,
			String body,Bitmap bmp) {
        super(context,  R.style.CustomDialog);
        mContext = context;
        this.api = api;
        this.body = body;
        this.url = url;
        this.bmp=bmp;
        View layout = ((LayoutInflater) context.getSystemService(  Context.LAYOUT_INFLATER_SERVICE)).inflate( R.layout.share, null);
        layout.setMinimumWidth(5000);
        setContentView(layout);
        Window w = getWindow();
        w.setWindowAnimations( R.style.mDialogAnimation);
        
        setCanceledOnTouchOutside(true);
        findViewById( R.id.iv_wx_f).setOnClickListener(this);
        findViewById( R.id.iv_wx).setOnClickListener(this);
        // The save button and its label are revealed and wired only when a bitmap was passed;
        // otherwise iv_save keeps its layout visibility and gets no listener.
        if(bmp!=null){
            findViewById( R.id.iv_save).setVisibility(View.VISIBLE);
            findViewById( R.id.tv_save).setVisibility(View.VISIBLE);
        findViewById( R.id.iv_save).setOnClickListener(this);}

        WindowManager.LayoutParams lp = w.getAttributes();
		lp.gravity = Gravity.BOTTOM;
		onWindowAttributesChanged(lp);

	}

	@Override
	public void onClick(View v) {
		// Each share branch starts an asynchronous load and dismisses at once; the callbacks still
		// use mContext and api after the dialog is gone.
		switch (v.getId()) {
		case  R.id.iv_wx:
			// Calling equals on the literal first keeps the test null-safe, because
			// "".equals(null) is false before picurl==null is checked.
			if("".equals(picurl)||picurl==null){toWX();}else{

            toWX2();
        }
			dismiss();
			break;
		case  R.id.iv_wx_f:
            if("".equals(picurl)||picurl==null){
			toWXF();
            }else
            { toWXF2();}

			dismiss();
			break;
		case  R.id.iv_save:
			save(bmp);
			dismiss();
			break;
		default:
			Toast.makeText(mContext, "尚未开通",Toast.LENGTH_SHORT).show();
			break;
		}
	}

	@SuppressLint("SimpleDateFormat")
	private void save(Bitmap bmp) {
	    // Writes only when external storage is mounted; otherwise a long toast is shown and
	    // nothing is written.
	    String state = Environment.getExternalStorageState();  
	    boolean sdCardExist = state.equals(Environment.MEDIA_MOUNTED);
	     if(sdCardExist)  
	       {     // 在SD卡根目录下创建保存图片的文件夹
	              File  appDir=new File(Environment.getExternalStorageDirectory(),"宅个购");
	              // mkdir creates just this one folder under the storage root and its result is
	              // not checked, so a failure shows up as the FileNotFoundException below.
	              if(!appDir.exists()){   
	                   appDir.mkdir();
	               }
	               // 以当前时间命名图片文件
	               long currentTime=System.currentTimeMillis();
	               // SimpleDateFormat copies characters outside A–Z and a–z literally, so the
	               // Chinese suffix ends every name and hyphens stand in for colons; two saves
	               // within the same second get the same name and the later one overwrites the
	               // earlier.
	               SimpleDateFormat sdf=new  SimpleDateFormat("yyyy-MM-dd HH-mm-ss保存的图片");
	               Date date=new Date(currentTime);
	               String fileName=sdf.format(date)+".jpg";
	               File file=new File(appDir,fileName);
	               // try-with-resources closes the stream on every path; exceptions are only
	               // printed, so the success toast appears only when no exception is thrown.
	               try (FileOutputStream fos=new FileOutputStream(file)) {
			// 以JPEG格式、质量100%写入文件
			bmp.compress(Bitmap.CompressFormat.JPEG, 100, fos);
			fos.flush();
            Toast.makeText(mContext, "保存成功", Toast.LENGTH_SHORT).show();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}          
	       }  
	    else{  
	    	Toast.makeText(mContext, "无法获取SDCard目录", Toast.LENGTH_LONG).show();
	    }
	}
	public void toWX() {
		// Expects a JSON reply with link, content and picurl; a missing key throws JSONException,
		// which is printed, and nothing is shared.
		QHttpClient.PostConnection(mContext, url, body,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						dismiss();
						try {
							final String shareurl = jsonObject.getString("link");
							final String sharecontent = jsonObject.getString("content");
							// This local picurl shadows the field and holds the image address
							// taken from the reply.
							final String picurl = jsonObject.getString("picurl");
							ImageLoader.getInstance().loadImage(picurl,ImageloaderUtil.getDisplayImageOptions(), new ImageLoadingListener() {
								@Override          
								public void onLoadingStarted(String imageUri, View view) {
								}
								public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
									Utils.showCustomToast(mContext, "网络连接失败");
								}
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									// content is passed as both the title and the description
									// argument.
									WX.shareWx(api, mContext,  shareurl,
											sharecontent, sharecontent, loadedImage);
								}
								public void onLoadingCancelled(String imageUri,View view) {
									}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						// On request failure the dialog is closed and nothing is shared.
						dismiss();
					}
				});
	}
	public void toWX2() {
		// Loads the stored picurl with the shared display options and, once the bitmap arrives,
		// passes url, title and body with it; a load failure only shows a network toast.
		ImageLoader.getInstance().loadImage(picurl,ImageloaderUtil.getDisplayImageOptions(), new ImageLoadingListener() {
			@Override          
			public void onLoadingStarted(String imageUri, View view) {
			}
			public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
				Utils.showCustomToast(mContext, "网络连接失败");
			}
			public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
				WX.shareWx(api, mContext,  url,title, body, loadedImage);
			}
			public void onLoadingCancelled(String imageUri,View view) {
				}
		});
	}

	public void toWXF() {
		QHttpClient.PostConnection(mContext, url, body,
				new QHttpClient.ConnectionHandler() {
					@Override
					public void onSuccess(JSONObject jsonObject) {
						dismiss();
						try {
							final String shareurl = jsonObject.getString("link");
							final String sharecontent = jsonObject.getString("content");
							final String picurl = jsonObject.getString("picurl");
							// Unlike toWX, this load uses the loader's default options, and the
							// bitmap is passed on only when it is non-null.
							ImageLoader.getInstance().loadImage(picurl, new ImageLoadingListener() {
								@Override          
								public void onLoadingStarted(String imageUri, View view) {
								}
								public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
									Utils.showCustomToast(mContext, "网络连接失败");
								}
								public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
									if(loadedImage!=null){
										WX.shareWxFriends(api, mContext,  shareurl,
										sharecontent, sharecontent, loadedImage);
									}
								}
								public void onLoadingCancelled(String imageUri,View view) {
									}
							});
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}

					@Override
					public void onFailure() {
						dismiss();
					}
				});
	}
    /**
     * Mirrors toWX2 for the friends call, but loads with default options and forwards the bitmap
     * without a null check.
     */
    public void toWXF2() {
        ImageLoader.getInstance().loadImage(picurl,new ImageLoadingListener() {
            @Override
            public void onLoadingStarted(String imageUri, View view) {
            }
            public void onLoadingFailed(String imageUri,View view, FailReason failReason) {
                Utils.showCustomToast(mContext, "网络连接失败");
            }
            public void onLoadingComplete(String imageUri,View view, Bitmap loadedImage) {
                WX.shareWxFriends(api, mContext,  url, title, body, loadedImage);
            }
            public void onLoadingCancelled(String imageUri,View view) {
            }
        });
    }
}
