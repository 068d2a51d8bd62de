/*
 * Shows one loan listing's detail page and lets the user open related pages or start an
 * investment. onCreate builds the views and listeners, then posts a full detail request; onResume
 * posts a lighter request each time the screen returns, including the first start, so both can be
 * in flight at once. Both responses arrive in onResponse and replace the shared detail field; only
 * the full response runs dealData to fill every view. onClick ignores taps until detail is set,
 * then routes to web pages, the question list, the investment records, the guarantee files, or the
 * investment flow, which may first detour through name verification and onActivityResult.
 */
package com.pelterex.htjf.activity;

import com.pelterex.htjf.Constants;
import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;
import com.pelterex.htjf.BaseFragmentActivity;
import com.pelterex.htjf.R;
import com.pelterex.htjf.adapter.XiangmubaozhangAdapter;
import com.pelterex.htjf.bean.ProductDetailBeanNew;
import com.pelterex.htjf.bean.SanbiaoDetailBean;
import com.pelterex.htjf.bean.User;
import com.pelterex.htjf.bean.XiangmubaozhangBean;
import com.pelterex.htjf.utils.DoubleUtil;
import com.pelterex.htjf.utils.LoadingUtil;
import com.pelterex.htjf.utils.RequestParamsUtil;
import com.pelterex.htjf.utils.SharePreUtils;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.utils.VolleyTool;
import com.pelterex.htjf.views.CustomToast;
import com.pelterex.htjf.views.HorizontalProgressBar;
import com.pelterex.htjf.views.MyScrollView;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.Map;

public class SanbiaoDetailActivity extends BaseFragmentActivity implements View.OnClickListener ,VolleyTool.HTTPListener{

	private MyScrollView scrollView;
	private ImageView back;
	private View topLine;
	private RelativeLayout titleLay;
	private TextView title;
	private TextView nianhualv;
	private TextView qixian;
	private TextView dangqianketou;
	private TextView mubiaojine;
	private TextView mingchengmiaoshu;
	private TextView zhuangtai;
	private TextView shengyuketou;
	private TextView xiangmuxiangqing;
	private TextView leijirenshu;
	private TextView gongsijieshao;
	private TextView shouyihuodefangshi;
	private TextView ruhetuichu;
	private TextView jixiguize;
	private TextView xiangmumingcheng;
	private TextView jiaxi;
	private HorizontalProgressBar progressBar;
	/**
	 * Shows the guarantee files; initView gives it a horizontal LinearLayoutManager and dealData
	 * sets a new adapter on each full response.
	 */
	private RecyclerView	xmRecyclerView;
	private TextView des; 
	private RelativeLayout leijitouzi;;
	private TextView checkMoreIntro;
	private RelativeLayout commonIssue;//常见问题
	private RelativeLayout jiangliLay;//奖励层
	private XiangmubaozhangAdapter xiangmubaozhangAdapter;
	private LinearLayout	xiangmubaozhangLayout;
	private LinearLayout	touzi;
	private LinearLayout biaodifuli; //标的福利
	private LinearLayout fulidianji; //福利点击
	private TextView touzirentiaojian; //投资人条件
	private TextView introFlag; //项目介绍
	private TextView fengxiantishi; //风险提示
	private ImageView notice;//公告
	private RelativeLayout jinzhixingwei;//禁止行为
	private AlertDialog loadingDialog ;
	private User user;
	/**
	 * Sent as the "data" parameter of every request; onCreate overwrites this default with the
	 * intent's "id" extra, which becomes "-1" when the extra is missing.
	 */
	private String id = "0";
	/**
	 * Scroll distance in pixels over which the title bar fades from clear to opaque white.
	 */
	private int height = 500;
	/**
	 * Stays null until a successful response; either request code can set it, so a non-null value
	 * does not prove dealData has run.
	 */
	private SanbiaoDetailBean.SanbiaoDetail detail;
	/**
	 * Full company introduction, kept so showGongsijieshao can switch between the full and the
	 * 135-character text.
	 */
	private String gsjs ="";//公司介绍

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Must come before setContentView, because Android rejects window features requested after
		// content is set.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.sanbiao_detail_activity);
		// initView has to run before initListener, which attaches listeners to the views it finds.
		initView();
		initListener();
		// The dialog is created before sendRequest, which shows it at once.
		loadingDialog = LoadingUtil.createDialog(this);
		id = String.valueOf(getIntent().getIntExtra("id", -1));
		sendRequest(0);
	}

	private void initView() {
		back = (ImageView) findViewById(R.id.ivBack);
		topLine = findViewById(R.id.topLine);
		checkMoreIntro = (TextView) findViewById(R.id.checkMoreIntro);
		gongsijieshao = (TextView) findViewById(R.id.gongsijieshao);
		nianhualv = (TextView) findViewById(R.id.nianhualv);
		qixian = (TextView) findViewById(R.id.qixian);
		des = (TextView) findViewById(R.id.des);
		xiangmumingcheng = (TextView) findViewById(R.id.xiangmumingcheng);
		mingchengmiaoshu = (TextView) findViewById(R.id.mingchengmiaoshu);
		dangqianketou = (TextView) findViewById(R.id.dangqianketou);
		mubiaojine = (TextView) findViewById(R.id.mubiaojine);
		zhuangtai = (TextView) findViewById(R.id.zhuangtai);
		xiangmuxiangqing = (TextView) findViewById(R.id.xiangmuxiangqing);
		xiangmubaozhangLayout = (LinearLayout) findViewById(R.id.xiangmubaozhangLayout);
		jiangliLay = (RelativeLayout) findViewById(R.id.jiangliLay);
		leijitouzi = (RelativeLayout) findViewById(R.id.leijitouzi);
		leijirenshu =  (TextView) findViewById(R.id.leijirenshu);
		touzi = (LinearLayout) findViewById(R.id.touzi);
		shengyuketou = (TextView) findViewById(R.id.shengyuketou);
		title = (TextView) findViewById(R.id.title);
		jixiguize = (TextView) findViewById(R.id.jixiguize);
		touzirentiaojian = (TextView) findViewById(R.id.touzirentiaojian);
		notice = (ImageView) findViewById(R.id.notice);
		shouyihuodefangshi = (TextView) findViewById(R.id.shouyihuodefangshi);
		ruhetuichu = (TextView) findViewById(R.id.ruhetuichu);
		commonIssue = (RelativeLayout) findViewById(R.id.commonIssue);
		introFlag = (TextView) findViewById(R.id.introFlag);
		progressBar = (HorizontalProgressBar) findViewById(R.id.progressBar);
		jinzhixingwei = (RelativeLayout) findViewById(R.id.jinzhixingwei);
		titleLay = (RelativeLayout) findViewById(R.id.titleLay);
		fengxiantishi = (TextView) findViewById(R.id.fengxiantishi);
		jiaxi = (TextView) findViewById(R.id.jiaxi);
		biaodifuli = (LinearLayout) findViewById(R.id.biaodifuli);
		fulidianji = (LinearLayout) findViewById(R.id.fulidianji);
		scrollView = (MyScrollView) findViewById(R.id.scrollView);
		xmRecyclerView = (RecyclerView) findViewById(R.id.xiangmubaozhang);
        LinearLayoutManager linearLayoutManager=new LinearLayoutManager(this);
        linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        xmRecyclerView.setLayoutManager(linearLayoutManager);
	}
	
	/**
	 *  发送请求
	 * @param code 0标示获取产品详情，1标示获取当前已投金额等数据
	 */
	private void sendRequest(int code){
		// Each call shows the loading dialog, and onResponse or onErrorResponse dismisses it.
		LoadingUtil.showDialog(loadingDialog);
        Map<String, Object> params = RequestParamsUtil.createParams(this);
        params.put("data",id);
        int requestCode;
        // Code 0 maps to request code PROJECT_DETAIL_CODE13 (full render in dealData). Any other code
        // maps to PROJECT_DETAIL_CODE132, which refreshes only the amount left and the people count.
        if(code ==0){
        	requestCode = Constants.PROJECT_DETAIL_CODE13;
        }else {
        	requestCode = Constants.PROJECT_DETAIL_CODE132;
        }
        VolleyTool.postJson(UserTools.getHeaderId(this), Constants.PROJECT_DETAIL_URL13, params,
                this, requestCode, SanbiaoDetailBean.class);
	}


	@SuppressLint({ "ResourceAsColor", "NewApi" })
	private void dealData(){
		
		//加息利率
		String jiaxiRate = SharePreUtils.getString(this, Constants.JIAXI, "");
		// Hidden for null, empty, "0" or any value not above zero; for example "1.5" shows
		// "+1.5%".
		if(jiaxiRate==null||jiaxiRate.equals("")||jiaxiRate.equals("0")||Double.parseDouble(jiaxiRate)<=0){
			jiaxi.setVisibility(View.GONE);
		}else {
			jiaxi.setVisibility(View.VISIBLE);
			jiaxi.setText("+"+jiaxiRate+"%");
		}
		
		// The benefits block appears only when the redpacket flag is exactly 1.
		if(detail.getRedpacket()==1){
			biaodifuli.setVisibility(View.VISIBLE);
		}else {
			biaodifuli.setVisibility(View.GONE);
		}
		
		title.setText(detail.getSerialNumber());
		StyleSpan bold = new StyleSpan(Typeface.BOLD); 
		//年华利率
		String nhl = DoubleUtil.two(detail.getAnnualRate())+"%";
		SpannableStringBuilder  sp = new SpannableStringBuilder(nhl); 
		AbsoluteSizeSpan span = new  AbsoluteSizeSpan(30, true);  
		// For example "8.50%" gets 30dp bold on "8.50" while "%" keeps the layout's size.
		sp.setSpan(span, 0, nhl.length()-1,  
		        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sp.setSpan(bold, 0, nhl.length()-1,  
		        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		nianhualv.setText(sp);
		//期限
		String qx = detail.getTerm()+detail.getTermType();
		SpannableStringBuilder  sp1 = new SpannableStringBuilder(qx); 
		AbsoluteSizeSpan span1 = new  AbsoluteSizeSpan(30, true);  
		sp1.setSpan(span1, 0, qx.length()-1,  
		        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sp1.setSpan(bold, 0, qx.length()-1,  
		        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		qixian.setText(sp1);
		//当前可投
		double dk = Double.parseDouble(detail.getLeftAmount());
		String dqkt;
        // Amounts of 10000 or more are shown in units of ten thousand, so 25000 becomes
        // DoubleUtil.two(2.5) followed by "万"; smaller amounts keep yuan.
        if (dk >= 10000){
        	dqkt = DoubleUtil.two(dk/10000)+"万";
        }else {
        	dqkt = DoubleUtil.two(dk)+"元";
        }
		SpannableStringBuilder  sp2 = new SpannableStringBuilder(dqkt); 
		AbsoluteSizeSpan span2 = new  AbsoluteSizeSpan(25, true);  
		sp2.setSpan(span2, 0, dqkt.length()-1,  
		        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		dangqianketou.setText(sp2);
		
		double sche = detail.getSchedule();
		// The cast truncates, so a schedule of 0.375 gives a progress of 37.
		int pro = (int) (sche*100);
		String zt;
		// State 0 is open, 1 is full, and any other value is treated as finished with the open
		// colours.
		if(detail.getFundraisingState()==0){
			zt = "可购";
			zhuangtai.setTextColor(getResources().getColor(R.color.text_black_light));
			progressBar.setReachBarColor(getResources().getColor(R.color.text_color_red));
		}else if(detail.getFundraisingState()==1){
			zt = "已满标";
			progressBar.setReachBarColor(getResources().getColor(R.color.manbiao_color));
			zhuangtai.setTextColor(getResources().getColor(R.color.manbiao_color));
		}else{
			progressBar.setReachBarColor(getResources().getColor(R.color.text_color_red));
			zhuangtai.setTextColor(getResources().getColor(R.color.text_black_light));
			zt = "完结";
		}
		zhuangtai.setText(zt);
		progressBar.setProgress(pro);
		
		ForegroundColorSpan ys;
		Double mj = Double.parseDouble(detail.getEndBid());
		String mbje;//目标金额
		if(mj>=10000){
			mbje = DoubleUtil.two(mj/10000)+"万";
		}else {
			mbje = DoubleUtil.two(mj)+"元";
		}
		SpannableStringBuilder  sp3 = new SpannableStringBuilder(mbje); 
		AbsoluteSizeSpan span3 = new  AbsoluteSizeSpan(25, true);  
		// The target amount is dark while open and gray in every other state.
		if(detail.getFundraisingState()==0){
			ys = new ForegroundColorSpan(getResources().getColor(R.color.text_black_light));
		}else{
			ys = new ForegroundColorSpan(getResources().getColor(R.color.text_gray_heavy));
		}
		sp3.setSpan(span3, 0, mbje.length()-1,  
		        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		sp3.setSpan(ys, 0, mbje.length()-1,  
		        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
		
		mubiaojine.setText(sp3);
		
		// A new adapter replaces any earlier one on each full response; each guarantee file is
		// copied into a XiangmubaozhangBean with its title, image and thumbnail.
		xiangmubaozhangAdapter = new XiangmubaozhangAdapter(this);
			
		ArrayList<XiangmubaozhangBean> beans = new ArrayList<XiangmubaozhangBean>();
		for(int i=0;i<detail.getEnsureFiles().size();i++){
			SanbiaoDetailBean.BaozhangImg img = detail.getEnsureFiles().get(i);
			XiangmubaozhangBean item = new XiangmubaozhangBean();
			item.setName(img.getTitle());
			item.setImgUrl(img.getImgUrl());
			item.setBreviaryUrl(img.getBreviaryUrl());
			beans.add(item);
		} 
			
		xiangmubaozhangAdapter.setData(beans);
		xmRecyclerView.setAdapter(xiangmubaozhangAdapter);
		
		String str = "";
		gsjs = detail.getComPerIntroduction();
		// Longer text is cut to its first 135 characters plus "..." and the "more" link is shown;
		// shorter text is shown whole with the link hidden, so showGongsijieshao is only reachable
		// when the cut is possible.
		if(gsjs.length()>135){
			str = gsjs.substring(0, 135)+"...";
			checkMoreIntro.setVisibility(View.VISIBLE);
		}else{
			str = gsjs;
			checkMoreIntro.setVisibility(View.GONE);
		}
		// The four spaces act as a first-line indent and are part of the text that
		// showGongsijieshao compares.
		gongsijieshao.setText("    "+str);
		
		shengyuketou.setText("剩余可投金额:"+detail.getLeftAmount()+"元");
		shouyihuodefangshi.setText(detail.getIncomeGetWay());
		ruhetuichu.setText(detail.getHowQuit());
		jixiguize.setText(detail.getInterestRule());
		// With nothing left the button turns gray, the FORCE_REQUEST flag is stored as true, and
		// the remaining-amount line is rewritten to 0, which also replaces a negative amount.
		if(Double.parseDouble(detail.getLeftAmount())>0){
			touzi.setBackgroundResource(R.drawable.button_circle_red);
		}else{
			touzi.setBackgroundResource(R.drawable.button_circle_gray_hoe);
			SharePreUtils.putBoolean(this,Constants.FORCE_REQUEST , true);
			shengyuketou.setText("剩余可投金额:0元");
		}
		
		gsjs =detail.getComPerIntroduction();
		xiangmuxiangqing.setText("    "+detail.getPlanDetail());
		introFlag.setText(detail.getIntroFlag());
		leijirenshu.setText(detail.getPeopleNum()+"人");
		String tzrtj;
		// Risk levels 1 to 4 map to named investor profiles; any other value, including 0 or 5,
		// falls to the last profile.
		if(detail.getRiskLevel()==1){
			tzrtj = "谨慎型";
		}else if(detail.getRiskLevel()==2){
			tzrtj = "平衡型";
		}else if(detail.getRiskLevel()==3){
			tzrtj = "成长型";
		}else if(detail.getRiskLevel()==4){
			tzrtj = "进取型";
		}else {
			tzrtj = "激进型";
		}
		touzirentiaojian.setText("风险承受能力"+tzrtj);
		// Shows the title followed by the serial number in parentheses.
		mingchengmiaoshu.setText(detail.getTitle()+"("+detail.getSerialNumber()+")");
	}
	
	
	/**
	 * Toggles the company introduction between its full text and the 135-character cut, and swaps
	 * the link label to match.
	 */
	private void showGongsijieshao(){
		String text = gongsijieshao.getText().toString();
		Log.e("xxxxxxaaaa", text.length()+"");
		// Any text other than the full gsjs is the collapsed form (4 spaces + 135 + "..."), so a
		// click from it expands to the full gsjs. The full text is collapsed back.
		if(!text.equals("    "+gsjs)){
			gongsijieshao.setText("    "+gsjs);
			checkMoreIntro.setText("收起");
		}else{
			gongsijieshao.setText("    "+gsjs.substring(0, 135)+"...");
			checkMoreIntro.setText("查看更多");
		}
	}
	
	/**
	 * Every listed view shares the activity's onClick; the scroll callback fades the title bar.
	 */
	@TargetApi(Build.VERSION_CODES.M)
	private void initListener() {
		//风险提示
		fengxiantishi.setOnClickListener(this);
		back.setOnClickListener(this);
		touzi.setOnClickListener(this);
		xiangmubaozhangLayout.setOnClickListener(this);
		leijitouzi.setOnClickListener(this);
		commonIssue.setOnClickListener(this);//常见问题
		checkMoreIntro.setOnClickListener(this);
		notice.setOnClickListener(this);
		fulidianji.setOnClickListener(this);
		jinzhixingwei.setOnClickListener(this);
		scrollView.setOnScrollChanged(new MyScrollView.OnScrollChanged() {

			@Override
			public void onScroll(int l, int scrollY, int oldl, int oldt) {
				// The background alpha is scrollY/height scaled to 0..255; for example scrollY 250
				// gives 127.5, drawn as 127.
				float alpha = 0;
				// Past 500px the bar stays as at 500px, also when a fast scroll jumps there at once.
				scrollY = Math.min(scrollY, height);
				// Always true after the clamp above, so the colours are updated on every scroll
				// event.
				if (scrollY <= height) {
					alpha = (float) scrollY / (float) height;
					alpha = alpha * 255;
					// From 300px (alpha 153) the dark icon, dark title and divider replace the
					// white ones.
					if(scrollY>=300){
	                    back.setImageResource(R.mipmap.icon_back);
						title.setTextColor(getResources().getColor(R.color.text_black));
						// This opaque white is replaced at once by the argb colour below, so the
						// bar still follows the fade.
						titleLay.setBackgroundColor(getResources().getColor(R.color.white));
						topLine.setVisibility(View.VISIBLE);
	                } else {
	                    back.setImageResource(R.mipmap.icon_back_white);
						title.setTextColor(getResources().getColor(R.color.white));
						topLine.setVisibility(View.GONE);
					}
					titleLay.setBackgroundColor(Color.argb((int) alpha, 255, 255, 255));
				}
			}
		});
	}
	
	
	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause so the Umeng analytics session spans this screen.
		MobclickAgent.onResume(this); 
		// The user is reloaded on each resume, so the realAuth check in onClick sees the latest
		// stored value.
		user = UserTools.getUser(this);
		// Code 1 refreshes only the remaining amount and the people count; it also runs on the
		// first start, next to the full request from onCreate.
		sendRequest(1);
	}

	@Override
	public void onClick(View v) {
		// Until a detail response has arrived, every click but the back button is ignored.
		if(detail==null && v.getId()!=R.id.ivBack){
			return;
		}
		Intent intent;
		switch (v.getId()) {
		// The three web-page cases differ only in the title and URL they pass to WebActivity.
		case R.id.fulidianji:
			Intent achievementIntent = new Intent();
			achievementIntent.setClass(this, WebActivity.class);
			achievementIntent.putExtra("title", "投标成就");
			achievementIntent.putExtra("url", Constants.CHENGJIU_URL);
			startActivity(achievementIntent);
			break;
		case R.id.jinzhixingwei:
			Intent prohibitedActsIntent = new Intent();
			prohibitedActsIntent.putExtra("title", "网络借贷禁止性行为");
			prohibitedActsIntent.putExtra("url", Constants.WLJZXXW);
			prohibitedActsIntent.setClass(this, WebActivity.class);
			startActivity(prohibitedActsIntent);
			break;
		case R.id.fengxiantishi:
			Intent riskNoticeIntent = new Intent();
			riskNoticeIntent.putExtra("title", "风险提示");
			riskNoticeIntent.putExtra("url", Constants.LDXFX);
			riskNoticeIntent.setClass(this, WebActivity.class);
			startActivity(riskNoticeIntent);
			
			break;

		case R.id.checkMoreIntro:
			showGongsijieshao();
			break;
		case R.id.commonIssue://常见问题
			// Opens the question list only when detail has at least one problem.
			if(detail==null||detail.getProblem()==null||detail.getProblem().size()<1){
				return;
			}
			// Each question and answer is copied into a ProductDetailBeanNew.Problem, the type
			// ProjectIssueActivity reads from the "list" extra; being an inner class, it needs an
			// outer instance to be created.
			ArrayList<ProductDetailBeanNew.Problem> list = new ArrayList<ProductDetailBeanNew.Problem>();
			for(int i=0;i<detail.getProblem().size();i++){
				ProductDetailBeanNew pro = new ProductDetailBeanNew();
				ProductDetailBeanNew.Problem problem = pro.new Problem();
				problem.setAnswer(detail.getProblem().get(i).getAnswer());
				problem.setQuestion(detail.getProblem().get(i).getQuestion());
				list.add(problem);
			}
			Intent ci = new Intent();
			ci.putExtra("list", list);
			ci.setClass(this, ProjectIssueActivity.class);
			startActivity(ci);
			break;
		case R.id.leijitouzi:
			Intent ljtz = new Intent();
			ljtz.setClass(this, InveRecordActivity.class);
			// The records page gets the people count under "jiaru" and the listing id under "id".
			ljtz.putExtra("jiaru", detail.getPeopleNum());
			ljtz.putExtra("recordDescribe", "这个数据找小李？还是改页面？");
			ljtz.putExtra("id",detail.getId());
			startActivity(ljtz);
			break;
		case R.id.ivBack:
			finish();
			break;

		case R.id.xiangmubaozhangLayout:
			// Opens the guarantee file viewer only when there is at least one file, passing the
			// raw list under "beans".
			if(detail==null||detail.getEnsureFiles()==null||detail.getEnsureFiles().size()<1){
				return;
			}
			intent = new Intent();
			intent.putExtra("beans",detail.getEnsureFiles());
			intent.setClass(this,BaozhangDetailActivity.class);
			startActivity(intent);
			break;
		// The copy id shares the invest handling below.
		case R.id.fuzhi://复制
		case R.id.touzi:
			if(detail==null){
				return;
			}
			// A realAuth of "0" routes to name verification first. The outcome comes back in
			// onActivityResult under request code TRUENAME.
			if("0".equals(user.getRealAuth())){
				intent = new Intent();
				intent.setClass(this, VerifyTrueNameActivity.class);
				startActivityForResult(intent, Constants.TRUENAME);
			}else {
				// With no amount left, a toast is shown instead of opening the investment page.
				if(Double.parseDouble(detail.getLeftAmount())>0){
					gotoInvest();
				}else {
					CustomToast.showToast(this, "此标已被抢光啦，看看其他的吧～");
				}
				
			}
			
			
			break;

		default:
			break;
		}
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only request code TRUENAME with a non-null result is handled, and getExtras() is expected to
		// be present then.
		if(requestCode == Constants.TRUENAME && data!=null){
			int verify = data.getExtras().getInt("verify");
			// A verify value of 0 means verification passed and repeats the remaining-amount check
			// from onClick; other values do nothing.
			if(verify == 0){
				//已认证，进行下一步操作
				if(Double.parseDouble(detail.getLeftAmount())>0){
					gotoInvest();
				}else {
					CustomToast.showToast(this, "此标已被抢光啦，看看其他的吧～");
				}
			}
		}
	}
	
	/**
	 * 加载数据的回调数据
	 */
	@Override
	public <T> void onResponse(T response, int requestCode) {
		// 获取产品详情
		switch (requestCode) {
		case Constants.PROJECT_DETAIL_CODE13:
			LoadingUtil.dismissDialog(loadingDialog);
			SanbiaoDetailBean bean = (SanbiaoDetailBean) response;
			// Response code 6666 is success, 3000 sends the user to login, and any other code
			// shows the server's message.
			if (bean.getRespCode() == 6666) {
				detail = bean.getData();
				dealData();
			} else if (bean.getRespCode() == 3000) {
				UserTools.goLogin(this);
			} else {
				CustomToast.showToast(this, bean.getRespMsg());
			}

			break;
		case Constants.PROJECT_DETAIL_CODE132:// 获取当前可投
			LoadingUtil.dismissDialog(loadingDialog);
			SanbiaoDetailBean leftAmountBean = (SanbiaoDetailBean) response;
			if (leftAmountBean.getRespCode() == 6666) {
				// Replaces detail with the lighter response's data, so later clicks and gotoInvest
				// read these refreshed fields.
				detail = leftAmountBean.getData();
				String dqkt;
				double dk = Double.parseDouble(detail.getLeftAmount());
				if (dk >= 10000){
					dqkt = DoubleUtil.two(dk/10000)+"万";
				}else {
					dqkt = DoubleUtil.two(dk)+"元";
				}
				SpannableStringBuilder sp = new SpannableStringBuilder(dqkt);
				AbsoluteSizeSpan span = new AbsoluteSizeSpan(25, true);  
				// Uses the same ten-thousand rule and 25dp span as dealData, so both paths show
				// the remaining amount the same way.
				sp.setSpan(span, 0, dqkt.length()-1,  
				        Spannable.SPAN_INCLUSIVE_INCLUSIVE);
				dangqianketou.setText(sp);  
			    leijirenshu.setText(detail.getPeopleNum()+"人");
			} else if (leftAmountBean.getRespCode() == 3000) {
				UserTools.goLogin(this);
			} else {
				CustomToast.showToast(this, leftAmountBean.getRespMsg());
			}
			break;
		default:
			break;
		}
		
	}
	/**
	 * 加载数据的回调错误数据
	 */
	@Override
	public void onErrorResponse(VolleyError error, int requestCode) {
		// Errors are not told apart by request code; a failed PROJECT_DETAIL_CODE13 request leaves
		// detail null, so clicks stay ignored.
		CustomToast.showServerError(this);
		LoadingUtil.dismissDialog(loadingDialog);
	}
	/**
	 * 前去投资标的的界面
	 */
	private void gotoInvest(){
		// Opens InvestActivity with the listing id from detail under "id", so detail must be
		// non-null.
		Intent tz = new Intent();
		tz.putExtra("id", detail.getId());
		tz.setClass(this, InvestActivity.class);
		startActivity(tz);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
	}
}
