/*
 * A dialog at the bottom of the screen for sharing a web page to WeChat, either to a chat or to
 * moments, through WXShareUtil. The caller uses one setData variant to give the URL, title, text
 * and a single image source. shareToWx then picks the bitmap, image URL or resource id variant
 * according to what was set. The constructor sets the layout, full-width sizing and click
 * listeners.
 */
package com.pelterex.htjf.dialog;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;

import com.pelterex.htjf.R;
import com.pelterex.htjf.utils.WXShareUtil;

/**
 适用于分享网页链接
 */

public class ShareDialog extends Dialog implements View.OnClickListener {
    private Context mContext;
    private WXShareUtil wxShareUtil;
    private String url;
    private String title;
    private String content;
    /**
     * An empty imgUrl together with imgres -1 means no image URL or resource was given. shareToWx
     * relies on these two default values.
     */
    private String imgUrl="";
    private int imgres=-1;
    private Bitmap bitmap;

    /**
     * themeResId is not used, and the share_Dialog style is always applied.
     */
    public ShareDialog(Context context,int themeResId) {
        super(context, R.style.share_Dialog);
        setContentView(R.layout.share_dialog);
        // 1.0 makes the dialog span the full screen width.
        setDialogSize(1.0);

        this.findViewById(R.id.tv_share_cabcel).setOnClickListener(this);
        this.findViewById(R.id.ll_wechat).setOnClickListener(this);
        this.findViewById(R.id.ll_wechat_friend).setOnClickListener(this);
    }

    public ShareDialog(Context context) {
        this(context,0);
        // Only this constructor sets mContext and wxShareUtil. A dialog built with the
        // two-argument one has no share util, and shareToWx throws.
        mContext=context;
        wxShareUtil=new WXShareUtil();
        wxShareUtil.registerToWx(mContext);
    }


    public void setData(String url,String title,String content,String imgUrl){
        this.url=url;
        this.title=title;
        this.content=content;
        this.imgUrl=imgUrl;
    }

    public void setData(String url,String title,String content,int imgResId){
        this.url=url;
        this.title=title;
        this.content=content;
        this.imgres=imgResId;
    }

    public void setData(String url,String title,String content,Bitmap bitmap){
        this.url=url;
        this.title=title;
        this.content=content;
        this.bitmap = bitmap;
    }

    /** 设置Dialog的大小
     * @param percent
     * 宽度的百分比 0-1之间
     *  */

    public void setDialogSize(double percent) {
// 设置窗口的大小
        Window window = this.getWindow();
        window.setGravity(Gravity.BOTTOM);// 显示在底部
        window.setWindowAnimations(R.style.mystyle);// 动画
// 获得窗口的Display对象
        Display d = window.getWindowManager().getDefaultDisplay();
// 获取Dialog当前的参数值
        DisplayMetrics dl = new DisplayMetrics();// 创建DisplayMetrics对象
// 将当前窗口的一些信息放入dl对象中
        d.getMetrics(dl);


        WindowManager.LayoutParams p = window.getAttributes();
        // For example, a 1080 px wide screen gives 1080 at percent 1.0 and 864 at 0.8.
        p.width = (int) (dl.widthPixels * percent);
        p.height = WindowManager.LayoutParams.WRAP_CONTENT;
        this.onWindowAttributesChanged(p);
        window.setAttributes(p);
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.tv_share_cabcel:
                dismiss();
                break;
            case R.id.ll_wechat:
                // 0 shares to a WeChat chat and 1 shares to moments, as the shareToWx comment
                // states.
                shareToWx(0);
                break;
            case R.id.ll_wechat_friend:
                shareToWx(1);
                break;
            default:
                break;
        }
    }

    /**
     * 分享微信好友;0分享给微信好友，1分享到微信朋友圈
     */
    public void shareToWx(int type) {
        // With neither an image URL nor a resource set, the bitmap variant is used; the bitmap is
        // null unless the bitmap setData was called. If more than one setData call left both
        // imgUrl and imgres set, the resource id wins, because imgres is checked first.
        if("".equals(imgUrl) && imgres==-1) {
            wxShareUtil.sendWebpageToWX(url, title, content, bitmap, type);
        }else{
            if(imgres==-1) {
                wxShareUtil.sendWebpageToWX(url, title, content, imgUrl, type);
            }else{
                wxShareUtil.sendWebpageToWX(url, title, content, imgres, type);
            }
        }
    }

}
