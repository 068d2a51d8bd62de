/*
 * Builds the home screen list: position 0 is a header with a banner pager, a scrolling notice line
 * and three shortcut areas, and each later position shows one investment product from mData.
 * setData must be called before the list is laid out, because getItemCount reads mData's size.
 * Creating the header holder stores its notice view and message icon in adapter fields, which
 * setNotices, setHasUnread and the scroll controls then act on directly. The links and banners
 * given through the setters are read at bind or click time, so later calls take effect on the next
 * bind or tap.
 */
package com.pelterex.htjf.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.support.v4.view.PagerAdapter;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.pelterex.htjf.R;
import com.pelterex.htjf.activity.MyMessageActivity;
import com.pelterex.htjf.activity.SanbiaoDetailActivity;
import com.pelterex.htjf.activity.WebActivity;
import com.pelterex.htjf.bean.Banner;
import com.pelterex.htjf.bean.HomeBean;
import com.pelterex.htjf.bean.InvestProduct;
import com.pelterex.htjf.utils.UserTools;
import com.pelterex.htjf.views.MyViewPager;
import com.pelterex.htjf.views.UpdownTextView;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.ArrayList;

public class HomeAdapter extends RecyclerView.Adapter {
	/**
	 * Assigned by the HomeHeadViewHolder constructor, so it refers to the most recently created
	 * header and stays null until one exists.
	 */
	private UpdownTextView mUpdownTextView;
	private ImageView myInfo;
	private String insurance = "";// 安全保障地址
	private String introduce = "";// 品牌简介地址
	/**
	 * Remembered so that the header bind can apply it when the icon view is created after the flag
	 * was set.
	 */
	private boolean hasUnread=false;
	private ArrayList<Banner> banners;
	private ArrayList<HomeBean.Notice> notices;
	private final LayoutInflater inflater;
	private ArrayList<InvestProduct> mData;
	private static final int VIEW_ITEM = 0;
	private static final int VIEW_HEAD = 2;
	private final Context mContext;

	public void setInsurance(String insurance) {
		this.insurance = insurance;
	}

	public void setIntroduce(String introduce) {
		this.introduce = introduce;
	}

	public void setBanners(ArrayList<Banner> banners) {
		this.banners = banners;
	}
	public void setNotices(ArrayList<HomeBean.Notice> notices) {
		this.notices = notices;
		// A null list is only stored, and the notice view keeps what it showed. A non-null list
		// reaches mUpdownTextView directly, so this expects the header holder to exist already.
		if(this.notices!=null){
			// Scrolling is stopped before the text list is replaced and is restarted afterwards
			// with the new contents.
			mUpdownTextView.stopScroll();
			ArrayList<String> nts=new ArrayList<String>();
			// Only each notice's content string is passed on, in list order.
			for(int i=0;i<this.notices.size();i++){
				nts.add(this.notices.get(i).getContent());
			}
			mUpdownTextView.setTextList(nts).setStaticTime(1000).setScrollTime(500);
				mUpdownTextView.startScroll();
		}
	}
	
	/**
	 * Both scroll controls do nothing while no header has been created.
	 */
	public void stopSroll(){
		if(mUpdownTextView!=null)
			mUpdownTextView.stopScroll();
	}
	public void startScroll(){
		if(mUpdownTextView!=null)
			mUpdownTextView.startScroll();
	}
	public ArrayList<InvestProduct> getData() {
		return mData;
	}

	public HomeAdapter(Context context) {
		this.mContext = context;
		inflater = LayoutInflater.from(context);
	}
	public void setHasUnread(boolean hasUnread) {
		this.hasUnread = hasUnread;
		// If the header has not been created yet, the icon is left unchanged here; the header's bind
		// applies the stored flag.
		if(myInfo!=null){
			if(hasUnread)
				myInfo.setImageResource(R.mipmap.xiaoxi_unread);
			else
				myInfo.setImageResource(R.mipmap.xiaoxi_read);
		}
	}
	@Override
	public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent,
			int viewType) {
		RecyclerView.ViewHolder holder = null;
		if (viewType == VIEW_ITEM) {
			holder = new MyViewHolder(inflater.inflate(R.layout.home_item,
					parent, false));
		} else if (viewType == VIEW_HEAD) {
			holder = new HomeHeadViewHolder(inflater.inflate(
					R.layout.home_head_item, parent, false));
		}
		return holder;
	}

	@Override
	public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
		if (holder instanceof MyViewHolder) {
			MyViewHolder h = (MyViewHolder) holder;

			// Position 0 is the header, so item positions are shifted by one: position 3 shows
			// mData.get(2).
			final InvestProduct p = mData.get(position - 1);
			h.tv_name.setText(p.getTitle());
			h.subtitle.setText(p.getSubTitle());
			
			// 年化利率
			String rate = p.getAnnualRate() + "%";
			SpannableStringBuilder sp=new SpannableStringBuilder(rate);
			StyleSpan span1 =new StyleSpan(Typeface.BOLD); 
			// Spans end at length - 1 so the trailing percent sign stays plain: for a rate of 8.5
			// the text is "8.5%", and bold, orange and 20dp cover indices 0 to 3, which is the
			// "8.5".
			sp.setSpan(span1,0,rate.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.home_txt_orange)), 0,rate.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan span =new AbsoluteSizeSpan(20,true);
			sp.setSpan(span,0,rate.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			h.nianhualv.setText(sp);
			
			// 投资时间
			String term = p.getTerm() + p.getTermType();
			SpannableStringBuilder sp1=new SpannableStringBuilder(term);
			// Here too the last character is left unstyled: with a term of 30 and a one-character
			// term type, the text has length 3 and the spans cover only the "30".
			sp1.setSpan(new ForegroundColorSpan(mContext.getResources().getColor(R.color.home_txt_orange)), 0,term.length()-1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
			AbsoluteSizeSpan span2 =new AbsoluteSizeSpan(20,true);
			StyleSpan boldSpan =new StyleSpan(Typeface.BOLD); 
			sp1.setSpan(span2,0,term.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			sp1.setSpan(boldSpan, 0,term.length()-1, Spannable.SPAN_EXCLUSIVE_INCLUSIVE);
			h.touzitime.setText(sp1);
			
			// 投资状态 0-可投资 其他-已满额
			if (p.getStatus() == 0) {
				h.touzistatus.setText("立即投资");
				h.touzistatus.setBackgroundResource(R.drawable.button_circle_green);
			} else {
				h.touzistatus.setText("已满额");
				h.touzistatus.setBackgroundResource(R.drawable.button_circle_gray_hoe);
			}
			// A new listener is attached on each bind and captures this row's product, so a
			// recycled holder opens the product it currently shows.
			h.itemView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					 // Users who are not logged in go to login and no detail screen opens.
					 // Otherwise the product id is passed under the "id" extra.
					 if(!UserTools.isLogined(mContext)){
					 UserTools.goLoginWithoutToast(mContext);
					 return;
					 }
					Intent intent = new Intent();
					intent.putExtra("id", p.getId());
					intent.setClass(mContext, SanbiaoDetailActivity.class);
					mContext.startActivity(intent);
				}
			});
		} else if (holder instanceof HomeHeadViewHolder) {
			HomeHeadViewHolder h = (HomeHeadViewHolder) holder;
			// Calling the setter with the stored flag makes a newly created header's icon match
			// the last value given.
			setHasUnread(hasUnread);
			h.mPinPaiLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Until setIntroduce supplies a non-empty address the brand tap does nothing.
					// The security tap depends on setInsurance in the same way.
					if (!"".equals(introduce)) {
						Intent intent = new Intent();
						intent.putExtra("url", introduce);
						intent.putExtra("title", "品牌介绍");
						intent.setClass(mContext, WebActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
			h.mSecurityLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					if (!"".equals(insurance)) {
						Intent intent = new Intent();
						intent.putExtra("url", insurance);
						intent.putExtra("title", "安全保障");
						intent.setClass(mContext, WebActivity.class);
						mContext.startActivity(intent);
					}
				}
			});
			h.mMyinfoLayout.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Unlike the other two shortcuts, the message entry depends on a login, not on
					// a configured address.
					if (!UserTools.isLogined(mContext)) {
						UserTools.goLoginWithoutToast(mContext);
					}else{
						Intent mi=new Intent();
						mi.setClass(mContext, MyMessageActivity.class);
						mContext.startActivity(mi);
					}
				}
			});
			// With no banners set, the pager is left as it was. Otherwise four fixed entries are
			// appended after the caller's banners.
			if(banners!=null){
				// The fixed banners are added to a copy, so the caller's list stays as given and
				// each bind shows the same pages.
				ArrayList<Banner> banners = new ArrayList<Banner>(this.banners);
				Banner banner=new Banner();
				banner.setImgUrl("http://img1.imgtn.bdimg.com/it/u=644701570,1471147815&fm=27&gp=0.jpg");
				banners.add(banner);
				Banner banner1=new Banner();
				banner1.setImgUrl("http://img4.imgtn.bdimg.com/it/u=3430625942,2154503364&fm=27&gp=0.jpg");
				banners.add(banner1);
				Banner banner2=new Banner();
				banner2.setImgUrl("http://pic29.photophoto.cn/20131204/0034034499213463_b.jpg");
				banners.add(banner2);
				Banner banner3=new Banner();
				banner3.setImgUrl("http://imgsrc.baidu.com/imgad/pic/item/5ab5c9ea15ce36d32ae0f90a31f33a87e950b120.jpg");
				banners.add(banner3);
				// A new pager adapter is built from that copy on every header bind.
				ImageViewPagerAdapter pad = new ImageViewPagerAdapter(banners);
				// The pager gets the total before the adapter is attached: two banners from
				// setBanners give 6, including the four fixed entries.
				h.bannerviewpager.setTotalCount(banners.size());
				h.bannerviewpager.setAdapter(pad);
				pad.notifyDataSetChanged();
				
				
			}
		}
	}

	@Override
	public int getItemCount() {
		return mData.size() + 1;
	}

	@Override
	public int getItemViewType(int position) {
		return position == 0 ? VIEW_HEAD : VIEW_ITEM;
	}

	public void setData(ArrayList<InvestProduct> data) {
		mData = data;
	}

	/**
	 * Creates one ImageView per page on demand and uses that view itself as the page key.
	 */
	private class ImageViewPagerAdapter extends PagerAdapter {
		private ArrayList<Banner> urls;
		private Target mTarget = new Target() {
			@Override
			public void onPrepareLoad(Drawable placeHolderDrawable) {
			}

			@Override
			public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
			}

			@Override
			public void onBitmapFailed(Drawable errorDrawable) {
			}
		};

		public ImageViewPagerAdapter(ArrayList<Banner> urls) {
			this.urls = urls;
		}

		@Override
		public int getCount() {
			return urls.size();
		}

		@Override
		public boolean isViewFromObject(View view, Object object) {
			// This holds because instantiateItem returns the very view it added, so the key and
			// the view are the same object.
			return view == object;
		}

		@Override
		public void destroyItem(ViewGroup view, int position, Object object) {
			view.removeView((View) object);
		}

		@Override
		public Object instantiateItem(ViewGroup container, int position) {
			ImageView imageView = new ImageView(mContext);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			String thumbnail = urls.get(position).getImgUrl();
			// Picasso fills the view asynchronously, so the view is added and returned before its
			// image arrives.
			Picasso.with(mContext).load(thumbnail).into(imageView);
			container.addView(imageView);
			return imageView;
		}
	}

	/**
	 * Besides finding its own views, the constructor writes the notice view and the message icon
	 * into the enclosing adapter's fields.
	 */
	public class HomeHeadViewHolder extends RecyclerView.ViewHolder {
		private MyViewPager bannerviewpager;
		private RelativeLayout mPinPaiLayout, mSecurityLayout, mMyinfoLayout,
				newer;

		public HomeHeadViewHolder(View itemView) {
			super(itemView);
			bannerviewpager = (MyViewPager) itemView
					.findViewById(R.id.bannerviewpager);
			mPinPaiLayout = (RelativeLayout) itemView
					.findViewById(R.id.bandIntroLayout);
			mSecurityLayout = (RelativeLayout) itemView
					.findViewById(R.id.securityLayout);
			mMyinfoLayout = (RelativeLayout) itemView
					.findViewById(R.id.myInfoLayout);
			mUpdownTextView=(UpdownTextView) itemView.findViewById(R.id.updownText);
			newer = (RelativeLayout) itemView.findViewById(R.id.newer);
			myInfo=(ImageView) itemView.findViewById(R.id.myInfo);
		}
	}

	public class MyViewHolder extends RecyclerView.ViewHolder {
		private TextView tv_name;
		/** 年化利率 */
		private TextView nianhualv;
		/** 投资期限 */
		private TextView touzitime;
		/** 收益 */
		private TextView shouyi;
		/** 副标题、状态 */
		private TextView subtitle, touzistatus;

		public MyViewHolder(View itemView) {
			super(itemView);
			tv_name = (TextView) itemView.findViewById(R.id.name);
			nianhualv = (TextView) itemView.findViewById(R.id.nianhualv);
			touzitime = (TextView) itemView.findViewById(R.id.touzitime);
			shouyi = (TextView) itemView.findViewById(R.id.shouyi);
			subtitle = (TextView) itemView.findViewById(R.id.subtitle);
			touzistatus = (TextView) itemView.findViewById(R.id.touzistatus);
		}
	}

}
