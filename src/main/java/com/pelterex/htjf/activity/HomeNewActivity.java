/*
 * Builds the home screen from one home-data request: onResume reads the cached user, switches
 * between the logged-in and logged-out sections, and posts the request. When onResponse gets a
 * successful HomeBean, it stores it in hbean and dealData renders it. The banner pager, notice
 * ticker and disclosure links are filled only on the first successful response, which
 * headInitialized guards. The product rows, the adapter's invite link and the running totals are
 * rebuilt on every successful response. The click handlers set in initListener read hbean,
 * introduce and insurance, so they open nothing until a response has arrived, and a scroll
 * listener fades the top bar in over the first 500 pixels.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.annotation.TargetApi;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.HtjfApplication;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.HomeAdAdapter;
import com.pelterex.htjf.bean.Banner;
import com.pelterex.htjf.bean.HomeBean;
import com.pelterex.htjf.bean.InvestProduct;
import com.pelterex.htjf.bean.MyMessageBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.UIHelper;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.utils.VolleyTool.HTTPListener;
import com.pelterex.htjf.views.CustomToast;
import com.pelterex.htjf.views.MyScrollView;
import com.pelterex.htjf.views.MyScrollView.OnScrollChanged;
import com.pelterex.htjf.views.UpdownTextView;
import com.pelterex.htjf.views.bannerviewpager.BannerViewPager;
import com.pelterex.htjf.views.bannerviewpager.BannerViewPager.OnBannerClickListener;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeNewActivity extends Activity implements OnClickListener,HTTPListener{
	/**
	 * Lets the anonymous listeners use the activity as a Context without writing
	 * HomeNewActivity.this.
	 */
	private HomeNewActivity mContext = this;
	private RelativeLayout mSecurityLayout,unloginBj;
	private RelativeLayout meirijiaxiLayout;
	private RelativeLayout yaoqingyouliLayout;
	private RelativeLayout mMyinfoLayout;private TextView leijijiaoyi,leijizhuanqu;
	private UpdownTextView mUpdownTextView;
	private RelativeLayout xinxipiluLay;
	private BannerViewPager bannerviewpager;
	private ImageView myInfo;
	private LinearLayout itemLayout;
	private View itemView;
	private ArrayList<InvestProduct> list = new ArrayList<>();
	private TextView tv_name,nianhualv,touzistatus,touzitime;
	private HomeAdAdapter homeAdapter;
	private ArrayList<Banner> banners = new ArrayList<>();
	/**
	 * Holds the last response whose code was 6666; it stays null until one arrives and keeps its
	 * old value on any other code.
	 */
	private HomeBean hbean;
	private AlertDialog loginOutsideDialog;
	/**
	 * onResponse shows the login-expiry dialog only while this is false.
	 */
	private boolean isloginOutside = false;
	/**
	 * Re-read from UserTools on every resume; null means no cached user and makes sendRequest post
	 * an empty "data".
	 */
	private User user = null;
	/**
	 * Set by dealHead so banners and notices are built once per activity instance, not on every
	 * resume.
	 */
	boolean headInitialized = false;
	private MyScrollView scrollView;
	private RelativeLayout topLay;
	private TextView title;
	private TextView jiaxi;
	/**
	 * The extra rate from the latest response; dealItems puts the same value on every product row.
	 */
	private String mjiaxi = "";
	private String endbid = "";
	/**
	 * Scroll distance in pixels over which the top bar goes from transparent to opaque white.
	 */
	private int height = 500;
	private TextView shouyi,subtitle;
	private RecyclerView horiRecyclerView;
	/**
	 * Both stay empty until dealHead runs, and the disclosure and security clicks do nothing while
	 * they are empty.
	 */
	private String introduce = "",insurance = "";;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.home_new_activity);
		
		initView();
		initData();
		initListener();
		
	}
	private void initView(){
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		bannerviewpager = (BannerViewPager) findViewById(R.id.bannerviewpager);
		mSecurityLayout = (RelativeLayout) findViewById(R.id.securityLayout);
		meirijiaxiLayout = (RelativeLayout) findViewById(R.id.meirijiaxiLayout);
		yaoqingyouliLayout = (RelativeLayout) findViewById(R.id.yaoqingyouliLayout);
		mMyinfoLayout = (RelativeLayout) findViewById(R.id.myInfoLayout);
		mUpdownTextView = (UpdownTextView) findViewById(R.id.updownText);
		myInfo = (ImageView) findViewById(R.id.myInfo);
		itemLayout = (LinearLayout) findViewById(R.id.itemLayout);
		topLay = (RelativeLayout) findViewById(R.id.topLay);
		title = (TextView) findViewById(R.id.title);
		leijijiaoyi = (TextView) findViewById(R.id.leijijiaoyi);
		leijizhuanqu  = (TextView) findViewById(R.id.leijizhuanqu);
		unloginBj = (RelativeLayout)findViewById(R.id.unloginBj);
		unloginBj.setOnClickListener(new android.view.View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(HomeNewActivity.this, LoginActivity.class);
				startActivity(loginIntent);
			}
		});
		xinxipiluLay = (RelativeLayout) findViewById(R.id.xinxipiluLay);
		horiRecyclerView = (RecyclerView) findViewById(R.id.horiRecyclerView);
		// Horizontal orientation makes the ad cards scroll sideways.
		LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this); 
		linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
		horiRecyclerView.setLayoutManager(linearLayoutManager);
		homeAdapter = new HomeAdAdapter(this);
		horiRecyclerView.setAdapter(homeAdapter);
	}
	/**
	 * Sends an empty "data" value when no user is cached. Request code Constants.HOME_CODE is the only code
	 * onResponse handles.
	 */
	private void sendRequest() {
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		if(user == null)
			params.put("data", "");
		else
			params.put("data", user.getUserId());
		VolleyTool.postJson(UserTools.getHeaderId(this), Constants.HOME_NEW_URL, params, this, Constants.HOME_CODE, HomeBean.class);
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		// Read on each resume so a login or logout made on another screen is reflected before the
		// request goes out.
		user = UserTools.getUser(this);
		if (user!= null) {
			horiRecyclerView.setVisibility(View.VISIBLE);
			unloginBj.setVisibility(View.GONE);
		}else{
			horiRecyclerView.setVisibility(View.GONE);
			unloginBj.setVisibility(View.VISIBLE);
		
		}
        MobclickAgent.onResume(this);
		// Sending from onResume instead of onCreate refreshes the page each time it comes back to
		// the foreground.
		sendRequest();
	}
	private void dealData(){
		// The extra rate is also written to preferences, so it can be read later without a
		// request.
		SharePreUtils.putString(this, Constants.JIAXI, hbean.getData().getIncRate());
		mjiaxi = hbean.getData().getIncRate();
		if(!headInitialized){
			dealHead();
		}
		dealItems();
		// Stopped before it is started again, so each response restarts the ticker from a stopped
		// state.
		mUpdownTextView.stopScroll();
		mUpdownTextView.startScroll();
	}
	private void dealHead(){
		ArrayList<String> images = new ArrayList<>();
		// Banners are appended without clearing; this gives no duplicates only because
		// headInitialized limits this method to one run.
		for(int i=0;i<hbean.getData().getBanners().size();i++){
			banners.add(hbean.getData().getBanners().get(i));
			images.add(hbean.getData().getBanners().get(i).getImgUrl());
		}
		// A click reads the banners kept with the images, so the title and link match the page shown.
		bannerviewpager.setOnBannerClickListener(new OnBannerClickListener() {
			
			@Override
			public void OnBannerClick(int position) {
				Intent intent = new Intent();
				intent.setClass(mContext, WebActivity.class);
				intent.putExtra("title", banners.get(position).getTitle());
				intent.putExtra("url", banners.get(position).getLinkUrl());
				mContext.startActivity(intent);
			}
		});
		// Pages advance every 3000 ms.
		bannerviewpager.setImages(images).setDelayTime(3000).start();
		introduce = hbean.getData().getIntroduce();
		// The disclosure link is also published on the application object, so it is reachable
		// outside this activity.
		HtjfApplication.disclosureUrl = introduce;
		insurance = hbean.getData().getInsurance();
		mUpdownTextView.stopScroll();
		ArrayList<String> notices = new ArrayList<>();
		for(int i=0;i<hbean.getData().getNotices().size();i++){
			notices.add(hbean.getData().getNotices().get(i).getContent());
		}
		// Each notice stays still for 1000 ms and then scrolls for 500 ms.
		mUpdownTextView.setTextList(notices)
				.setStaticTime(1000)
				.setScrollTime(500);
		mUpdownTextView.startScroll();
		headInitialized = true;
	}
	private void dealItems(){
		// The adapter receives the invite link again on every response, not only the first.
		homeAdapter.setYaoqingUrl(hbean.getData().getInvitesCourtesy());
		// Cleared first so that each response replaces the product rows instead of appending to
		// them.
		itemLayout.removeAllViews();
		for (int i = 0; i < hbean.getData().getInvestProducts().size(); i++) {
			itemView = LayoutInflater.from(this).inflate(R.layout.home_item, null);
			tv_name = (TextView) itemView.findViewById(R.id.name);
			nianhualv = (TextView) itemView.findViewById(R.id.nianhualv);
			touzitime = (TextView) itemView.findViewById(R.id.touzitime);
			shouyi = (TextView) itemView.findViewById(R.id.shouyi);
			subtitle = (TextView) itemView.findViewById(R.id.subtitle);
			
			touzistatus = (TextView) itemView.findViewById(R.id.touzistatus);
			jiaxi = (TextView) itemView.findViewById(R.id.jiaxi);
			// The null and empty checks run before parseDouble, so it only sees non-empty text;
			// for example "0" hides the label and "1.5" shows "+1.5%".
			if(mjiaxi == null || "".equals(mjiaxi) || "0".equals(mjiaxi) || Double.parseDouble(mjiaxi)<=0){
				jiaxi.setVisibility(View.GONE);
			}else{
				jiaxi.setVisibility(View.VISIBLE);
				jiaxi.setText("+"+mjiaxi+ "%");
			}
			InvestProduct p = hbean.getData().getInvestProducts().get(i);
			tv_name.setText(p.getTitle());
			subtitle.setText(p.getSubTitle());
			  // The spans stop one character short, so an annual rate of 8.5 gives "8.5%" with
			  // "8.5" bold, red and 20dp, while "%" keeps the layout's style.
			  String a = p.getAnnualRate() + "%";
	            SpannableStringBuilder sp = new SpannableStringBuilder(a);
	            StyleSpan span1 = new StyleSpan(Typeface.BOLD);
	            sp.setSpan(span1, 0, a.length()-1,Spanned.SPAN_INCLUSIVE_INCLUSIVE);
	            ForegroundColorSpan Span = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_red));
	            sp.setSpan(Span, 0, a.length()-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
	            
	            AbsoluteSizeSpan span = new AbsoluteSizeSpan(20, true);
	            sp.setSpan(span, 0, a.length()-1,
						Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			nianhualv.setText(sp);
			// Term and term type are joined and styled the same way, leaving only the final
			// character plain; for example, 30 plus a one-character type styles "30".
			String b = p.getTerm() + p.getTermType();
			SpannableStringBuilder sp1 = new SpannableStringBuilder(b);
			ForegroundColorSpan Span1 = new ForegroundColorSpan(mContext.getResources().getColor(R.color.text_color_red));
			sp1.setSpan(Span1, 0, b.length()-1,Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan span2 = new AbsoluteSizeSpan(20, true); 
			StyleSpan span11 = new  StyleSpan(Typeface.BOLD);
			sp1.setSpan(span2, 0, b.length()-1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			sp1.setSpan(span11, 0, b.length()-1, Spanned.SPAN_INCLUSIVE_INCLUSIVE);
			touzitime.setText(sp1);
			// Status 0 gets the green button and the first label; any other status gets the gray
			// one.
			if (p.getStatus() == 0) {//投资中
				touzistatus.setText("立即投资");
				touzistatus.setBackgroundResource(R.drawable.button_circle_green);
			} else {// 已满标
				touzistatus.setText("已满标");
				
				touzistatus.setBackgroundResource(R.drawable.button_circle_gray_hoe);
			}
			// The listener captures this row's p, so each row opens its own product id; without a
			// login it opens the login screen instead.
			itemView.setOnClickListener(new OnClickListener() {

				@Override
				public void onClick(View v) {
					if (!UserTools.isLogined(mContext)) {
						UserTools.goLoginWithoutToast(mContext);
					} else {
						Intent intent = new Intent();
						intent.putExtra("id", p.getId());
						intent.setClass(mContext, SanbiaoDetailActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
			itemLayout.addView(itemView);
		}
		// The totals are shown as the server sends them, once the loop has finished.
		leijijiaoyi.setText(hbean.getData().getAccumulativeVolume());
		leijizhuanqu.setText(hbean.getData().getAccumulativeEarning());
	}
	/**
	 * Asks for page 1 of messages with status 0 under request code Constants.MY_MESSAGE_CODE.
	 */
	private void sendMessageRequest() {
		Map<String, Object> params = RequestParamsUtil.createParams(this);
		// page and status are packed into one JSON object sent under "data".
		JSONObject obj = new JSONObject();
		try {
			obj.put("page", 1);
			obj.put("status", 0);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		params.put("data", obj);
		VolleyTool.postJson(UserTools.getHeaderId(this),
				Constants.MY_MESSAGE_URL, params, this, Constants.MY_MESSAGE_CODE,
				MyMessageBean.class);
	}
	private void initData(){
	}
	@TargetApi(Build.VERSION_CODES.M)
	private void initListener(){
		xinxipiluLay.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Ignores the click until dealHead has set a link.
				if(!"".equals(introduce)){
					Intent intent = new Intent();
					intent.putExtra("url",introduce);
					intent.putExtra("title", "信息披露");
					intent.setClass(mContext, WebActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		meirijiaxiLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				if (!UserTools.isLogined(HomeNewActivity.this)) {
					UserTools.goLoginWithoutToast(HomeNewActivity.this);
				}else{
					// Needs a loaded, non-empty daily link, and the URL becomes that link plus
					// "?_uud=" plus the cached user id.
					if(hbean != null && hbean.getData() != null&& !"".equals(hbean.getData().getDailyIncreaseRate())){
						Intent intent = new Intent();
						intent.putExtra("url",hbean.getData().getDailyIncreaseRate()+"?_uud="+ UserTools.getUser(HomeNewActivity.this).getUserId());
						intent.putExtra("title", "每日加息");
						intent.setClass(mContext, WebActivity.class);
						mContext.startActivity(intent);
					}
				}
			}
		});
		yaoqingyouliLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Opens the invite page as the invite image of the ad row does.
				if (!UserTools.isLogined(HomeNewActivity.this)) {
					UserTools.goLoginWithoutToast(HomeNewActivity.this);
				}else if(hbean != null && hbean.getData() != null && !"".equals(hbean.getData().getInvitesCourtesy())){
					Intent intent = new Intent();
					intent.putExtra("url",hbean.getData().getInvitesCourtesy());
					intent.putExtra("title", "邀请有礼");
					intent.setClass(mContext, WebActivity.class);
					mContext.startActivity(intent);
				}
			}
		});
		mSecurityLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// Ignores the click until dealHead has set the security link.
				if(!"".equals(insurance)){
					Intent intent = new Intent();
					intent.putExtra("url", insurance);
					intent.putExtra("title", "安全保障");
					intent.setClass(mContext, WebActivity.class);
					mContext.startActivity(intent);
				}
				
			}
		});
		mMyinfoLayout.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!UserTools.isLogined(mContext)) {
					UserTools.goLoginWithoutToast(mContext);
				}else{
					// The message query is posted just before the message screen opens.
					sendMessageRequest();
					Intent mi = new Intent();
					mi.setClass(mContext, MyMessageActivity.class);
					mContext.startActivity(mi);
				}
				
			}
		});
		// fades the top bar in as the page scrolls down
		scrollView.setOnScrollChanged(new OnScrollChanged(){

			@Override
			public void onScroll(int l, int scrollY, int oldl, int oldt) {
				// For example, scrollY 100 gives scale 0.2 and alpha 51, with the bar hidden and
				// the title white, while scrollY 300 gives alpha 153, a black title and a visible
				// bar. The white background set for values of 200 and above is replaced right
				// after by the argb color. Past 500 nothing is updated, so the bar keeps its last
				// state.
				float scale = 0;
				float alpha = 0;
				if(scrollY <= height ){
					scale = (float)scrollY/height;
					alpha = (255*scale);
					topLay.setVisibility(View.VISIBLE);
					if(scrollY >= 200){
						title.setTextColor(getResources().getColor(R.color.text_black));
						topLay.setBackgroundColor(getResources().getColor(R.color.white));
						topLay.setVisibility(View.VISIBLE);
					}else{
						title.setTextColor(getResources().getColor(R.color.white));
						topLay.setVisibility(View.GONE);
					}
					
					topLay.setBackgroundColor(Color.argb((int)alpha, 255, 255, 255));
				}
			}
		});
	}
	@Override
	public void onClick(View v) {
		int id = v.getId();
		switch (id) {
		default:
			break;
		}
	}
	@Override
	public <T> void onResponse(T t, int requestCode) {
		if(requestCode == Constants.HOME_CODE){
			HomeBean bean = (HomeBean) t;
			// Code 6666 is the only one that replaces hbean; any other code leaves the earlier
			// data in place.
			if(bean.getRespCode()==6666){
				hbean = bean;
				// A successful response may carry no newer product.
				if(hbean.getData().getNewerProduct() != null)
					endbid = hbean.getData().getNewerProduct().getEndBid();
				dealData();
			}else if(bean.getRespCode()==6001){
				if(!isloginOutside){
					UserTools.saveUser(this, null);
					showLoginOutsideDialog();
				}
				
			}
			// The message icon reflects the last successful data. It shows unread only when a user
			// is cached and hasMsg is non-zero.
			if(hbean!=null){
				if(user!=null && hbean.getData()!=null && hbean.getData().getHasMsg()!=0){
					myInfo.setImageResource(R.mipmap.xiaoxi_unread);
				}else{
					myInfo.setImageResource(R.mipmap.xiaoxi_read);
				}
			}
		}
	}
	/**
	 * The dialog cannot be cancelled, so the bangka button, which opens login and dismisses it, is
	 * the only way out.
	 */
	private void showLoginOutsideDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this);
		View v = LayoutInflater.from(this).inflate(R.layout.login_outside_layout, null);
		TextView bangka = (TextView) v.findViewById(R.id.bangka);
		bangka.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent loginIntent = new Intent();
				loginIntent.setClass(HomeNewActivity.this, LoginActivity.class);
				startActivity(loginIntent);
				if(loginOutsideDialog!=null)
					loginOutsideDialog.dismiss();
			}
		});
		builder.setView(v);
		builder.setCancelable(false);
		loginOutsideDialog = builder.show();
	}
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Every failed request gets the same toast, whatever its request code.
		CustomToast.showServerError(this);	
	}
	@Override
	public void onPause(){
		super.onPause();
		MobclickAgent.onPause(this);
	}
	/**
	 * Scrolls to a fixed offset of 115dp converted to pixels, and does nothing before initView has
	 * run.
	 */
	public void scrollToTqbj() {
		if(scrollView != null){
			scrollView.scrollTo(0, UIHelper.dip2px(this, 115));
		}
		
	}
	
}
