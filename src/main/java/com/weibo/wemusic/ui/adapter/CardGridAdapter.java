/*
 * Builds the cells of one discovery card grid. The constructor reads the card's module code and
 * child card type: the module code decides whether cells come from its song list or its topic
 * list, and the card type picks the cell layout in getView. Each bound cell gets a
 * CardClickListener on its play button and cover mask. On click the module code again chooses the
 * action: open a topic or podcast detail page, or play a song list, seeding that list with the
 * card's songs when it is empty. Each such action is also logged with StatLogger.
 */
package com.weibo.wemusic.ui.adapter;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.weibo.image.ImageManager;
import com.weibo.wemusic.MusicApplication;
import com.weibo.wemusic.R;
import com.weibo.wemusic.data.list.DayPopularList;
import com.weibo.wemusic.data.list.NamedSongListCache;
import com.weibo.wemusic.data.list.RecommendPodcastList;
import com.weibo.wemusic.data.list.SingerGroupList;
import com.weibo.wemusic.data.list.SongListFactory;
import com.weibo.wemusic.data.list.TopicSongLoader;
import com.weibo.wemusic.data.manager.SongDataManager;
import com.weibo.wemusic.data.manager.StatLogger;
import com.weibo.wemusic.data.model.Song;
import com.weibo.wemusic.data.model.Topic;
import com.weibo.wemusic.data.model.card.CardBaseInfo;
import com.weibo.wemusic.data.model.card.CardGridSong;
import com.weibo.wemusic.data.model.card.CardGridTopic;
import com.weibo.wemusic.ui.page.MainActivity;
import com.weibo.wemusic.ui.page.PodcastDetailFragment;
import com.weibo.wemusic.ui.page.TopicDetailFragment;

import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import java.util.ArrayList;
import java.util.List;

/**
 * 九宫格的适配器，处理不同卡片的数据渲染
 */
public final class CardGridAdapter extends BaseAdapter {

	/**
	 * Selects both content and click behaviour; recognised values are musicMan, popularSong,
	 * podcast, topic and any value starting with pollList:, whose remainder becomes the list id
	 * used on click.
	 */
	private String moduleCode;//标记下是哪个卡片，以便处理点击事件、
	private Context context;
	private CardBaseInfo cardInfo;//卡片数据
	/**
	 * Chooses the cell layout in getView; any value other than 2 to 5 yields a bare View whose
	 * holder has no fields set, so nothing is bound to it.
	 */
	private int cardType;//标记是哪个类型的卡片
	/**
	 * The default empty lists keep getCount at 0 when the card is null, its module code is empty,
	 * or the module code is unrecognised.
	 */
	private List<Song> songs = new ArrayList<Song>();
	private List<Topic> topics = new ArrayList<Topic>();
	/**
	 * Starts true, so every card that is not a topic card is counted and bound against songs.
	 */
	private boolean songMode = true;//当前是话题卡/歌曲卡
	/**
	 * Constructor
	 * @param context
	 * @param data
	 */
	public CardGridAdapter(Context context, CardBaseInfo data) {
		super();
		this.context = context;
		cardInfo = data;
		if(cardInfo!=null){
			moduleCode = cardInfo.getModule_code();
			cardType = cardInfo.getChild_card_type();
			if(TextUtils.isEmpty(moduleCode)){
				return ;
			}
			if("musicMan".equals(moduleCode) 
					|| "popularSong".equals(moduleCode)
					|| "podcast".equals(moduleCode)
					|| moduleCode.startsWith("pollList:")){
				//音乐人卡、今日热歌榜、最新播客、投票卡
				songMode = true;
				// These module codes must arrive as CardGridSong instances, or this cast throws
				// ClassCastException.
				CardGridSong tmp = (CardGridSong)cardInfo;
				songs = tmp.getChild_objs();
			}else if("topic".equals(moduleCode)){
				//话题卡
				songMode = false;
				// Topic cards must arrive as CardGridTopic; setting songMode false routes
				// counting, lookup and binding to topics.
				CardGridTopic tmp = (CardGridTopic)data;
				topics = tmp.getChild_objs();
			}
		}
	}
	
	@Override
	public int getCount() {
		// Returns the size of whichever list songMode selects, or 0 when that list is null.
		if(songMode && songs!=null){
			return songs.size();
		}else if(!songMode && topics!=null){
			return topics.size();
		}else{
			return 0;
		}
	}

	@Override
	public Object getItem(int position) {
		if(songMode && songs!=null){
			return songs.get(position);
		}else if(!songMode && topics!=null){
			return topics.get(position);
		}else{
			return null;
		}
	}

	@Override
	public long getItemId(int position) {
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		// Without card data the recycled view, which may be null, is handed back untouched.
		if(cardInfo == null){
			return convertView;
		}
		CardViewHolder viewHolder;
		// Every freshly built view, including the default bare View, gets a holder tag, so later
		// calls reuse it instead of inflating again.
		if(convertView==null || convertView.getTag()==null){
			View view = null;
			LayoutInflater inflater;
			viewHolder = new CardViewHolder();
			// The card type decides which holder fields exist: all four layouts set cover,
			// playButton, title and maskView, only type 4 sets listenCount, and only type 5 sets
			// changeIcon and rankIcon.
			switch (cardType) {
			//新歌首发
			case 2:
				inflater = LayoutInflater.from(context);
					view = inflater.inflate(R.layout.vw_card_new_song_view,null);
					viewHolder.cover = (ImageView) view.findViewById(R.id.new_song_cover);
					viewHolder.playButton = (ImageView) view.findViewById(R.id.new_song_cover_btn);
					viewHolder.title = (TextView) view.findViewById(R.id.song_name);
					viewHolder.albumName = (TextView)view.findViewById(R.id.album_name);
					viewHolder.maskView = (ImageView)view.findViewById(R.id.new_song_cover_mask);
				break;
			//精彩播客
			case 3:
				inflater = LayoutInflater.from(context);
					view = inflater.inflate(R.layout.vw_card_podcast_view,null);
					viewHolder.cover = (ImageView) view.findViewById(R.id.podcast_cover);
					viewHolder.playButton = (ImageView) view.findViewById(R.id.podcast_cover_btn);
					viewHolder.title = (TextView) view.findViewById(R.id.podcast_name);
					viewHolder.albumName = (TextView)view.findViewById(R.id.album_name);
					viewHolder.maskView = (ImageView)view.findViewById(R.id.podcast_cover_mask);
				break;
			//火热专题
			case 4:
				inflater = LayoutInflater.from(context);
				view = inflater.inflate(R.layout.vw_card_topic_view,null);
				viewHolder.cover = (ImageView) view.findViewById(R.id.topic_cover);
				viewHolder.playButton = (ImageView) view.findViewById(R.id.topic_play_btn);
				viewHolder.title = (TextView) view.findViewById(R.id.topic_name);
				viewHolder.listenCount = (TextView)view.findViewById(R.id.topic_listened_num);
				viewHolder.maskView = (ImageView)view.findViewById(R.id.topic_cover_mask);
				break;
				//今日热歌单
			case 5:
				inflater = LayoutInflater.from(context);
					view = inflater.inflate(R.layout.vw_card_popular_view,null);
					viewHolder.cover = (ImageView) view.findViewById(R.id.popular_song_cover);
					viewHolder.playButton = (ImageView) view.findViewById(R.id.popular_song_cover_btn);
					viewHolder.title = (TextView) view.findViewById(R.id.song_name);
					viewHolder.albumName = (TextView)view.findViewById(R.id.album_name);
					viewHolder.maskView = (ImageView)view.findViewById(R.id.popular_song_cover_mask);
					viewHolder.changeIcon = (ImageView)view.findViewById(R.id.iv_change);
					viewHolder.rankIcon = (ImageView)view.findViewById(R.id.popular_top);
				break;
			default:
				view = new View(context);
				break;
			}
			view.setTag(viewHolder);
			convertView = view;
		}
		
		
		viewHolder = (CardViewHolder) convertView.getTag();
		// A holder without a title comes from the default branch, so the bare view is returned
		// with no data and no listeners.
		if(viewHolder.title == null){
			return convertView;
		}
		Song s;
		if(songMode && songs!=null){
			s = songs.get(position);
			// The cover source differs by module: podcast cards load the background image, the
			// other song cards the thumbnail, and podcast and topic cells share the larger loading
			// placeholder.
			if("musicMan".equals(moduleCode)){
				ImageManager.builder(s.getThumbImageUrl()).setRadius(6).setDisplayMode(6)
				.setLoadingRes(R.drawable.a_discover_card_206).setScaleType(ImageScaleType.EXACTLY).into(viewHolder.cover);
			}else if("popularSong".equals(moduleCode)){
				ImageManager.builder(s.getThumbImageUrl()).setRadius(6).setDisplayMode(6)
						.setLoadingRes(R.drawable.a_discover_card_206).setScaleType(ImageScaleType.EXACTLY).into(viewHolder.cover);
				if( viewHolder.rankIcon != null )
				{
					// Only positions 0, 1 and 2 get rank badges; the drawable is cleared for the
					// rest so a recycled cell drops a badge it showed before.
					switch ( position )
					{
					case 0:
						viewHolder.rankIcon.setImageResource( R.drawable.a_discover_recommend_home_tag_top1 );
						break;
					case 1:
						viewHolder.rankIcon.setImageResource( R.drawable.a_discover_recommend_home_tag_top2 );
						break;
					case 2:
						viewHolder.rankIcon.setImageResource( R.drawable.a_discover_recommend_home_tag_top3 );
						break;
					default:
						viewHolder.rankIcon.setImageDrawable( null );
						break;
					}
				}
				
				if( viewHolder.changeIcon != null )
				{
					// Anything other than down or up, including null, shows the minus icon, since
					// equals is called on the literals.
					if ( "down".equals(s.getChangeType()) )
					{
						viewHolder.changeIcon.setImageResource( R.drawable.a_discover_recommend_hotsong_icon_down );
					}
					else if("up".equals(s.getChangeType()))
					{
						viewHolder.changeIcon.setImageResource( R.drawable.a_discover_recommend_hotsong_icon_up );
					}
					else
					{
						viewHolder.changeIcon.setImageResource( R.drawable.a_discover_recommend_hotsong_icon_minus );
					}
				}
			}else if("podcast".equals(moduleCode)){
				ImageManager.builder(s.getBackgroundImgUrl()).setRadius(6).setDisplayMode(6)
				.setLoadingRes(R.drawable.a_discover_card_322).setScaleType(ImageScaleType.EXACTLY).into(viewHolder.cover);
			}else if(moduleCode.startsWith("pollList:")){
				ImageManager.builder(s.getThumbImageUrl()).setRadius(6).setDisplayMode(6)
				.setLoadingRes(R.drawable.a_discover_card_206).setScaleType(ImageScaleType.EXACTLY).into(viewHolder.cover);
			}
			viewHolder.title.setText(s.getName());
			if(viewHolder.albumName != null){
				viewHolder.albumName.setText(s.getSingerName());
			}
			if(viewHolder.listenCount != null){
				// Concatenating with an empty string turns the play count into a String before it
				// is passed to setText.
				viewHolder.listenCount.setText(s.getPlayCount()+"");
			}
		}else if(!songMode && topics!=null){
			Topic t = topics.get(position);
			ImageManager.builder(t.getRecommendImage()).setRadius(6).setDisplayMode(6)
			.setLoadingRes(R.drawable.a_discover_card_322).setScaleType(ImageScaleType.EXACTLY).into(viewHolder.cover);
			viewHolder.title.setText(t.getName());
			if(viewHolder.listenCount != null){
				viewHolder.listenCount.setText(t.getPlayTimes());
			}
		}
		
		//按钮监听器
		CardClickListener clickListener = new CardClickListener(viewHolder,position);
		if(viewHolder.playButton != null){
			viewHolder.playButton.setOnClickListener(clickListener);
		}
		if(viewHolder.maskView != null){
			viewHolder.maskView.setOnClickListener(clickListener);
		}
		return convertView;
	}

	/**
	 * 卡上面元素的点击监听
	 */
	final class CardClickListener implements View.OnClickListener{
		CardViewHolder holder;
		int position;
		
		public CardClickListener(CardViewHolder holder, int position) {
			this.holder = holder;
			this.position = position;
		}

		@Override
		public final void onClick(View v) {
			if(this.holder == null && !(context instanceof MainActivity)){
				return ;
			}
			//话题卡
			if("topic".equals(moduleCode)){
				if(!songMode && topics!=null){
					Topic topic = topics.get(position);
					if(topic == null){
						// Which view was tapped chooses the action: the mask opens the topic
						// detail page, the play button plays the topic's song list from its first
						// song.
						return ;
					}else if(v == holder.maskView){
						//显示话题歌单详情
						Bundle bundle = new Bundle();
						bundle.putSerializable("key_entity", topic);
						bundle.putString("key_source_from", "H");
						TopicDetailFragment topicDetailFragment = new TopicDetailFragment();
						topicDetailFragment.setArguments(bundle);
						((MainActivity)context).showFragment(topicDetailFragment);
						
						//数据记录
						StatLogger.logRecommend("话题歌单详情");
					}else if(v == holder.playButton){
						//播放话题歌单
						TopicSongLoader list = SongListFactory
								.getInstance().getTopicSongList(topic.getId());
						// The topic list's refresh is started first, then the player is asked to
						// play index 0 of that same list.
						list.startRefresh();
						MusicApplication.getPlayer().playSongAt(list, 0);
						
						//数据记录
						StatLogger.logRecommend("话题歌单play");
					}
				}
			}else if("podcast".equals(moduleCode)){
				//播客卡
				if(songMode && songs!=null){
					// Podcast cells look the song up in the podcast list from SongListFactory, not
					// in the card's own songs, so the position must fit that list too; for
					// example, position 3 with only 3 ids returns without acting.
					RecommendPodcastList list = SongListFactory.getInstance().getSdcardList();
					if(list == null || list.getSongIds() == null 
							|| list.getSongIds().size() <= position){
						return ;
					}
					Song song = SongDataManager.getSongByKey(list.getSongIds().get(position));
					if(song == null){
						return ;
					}else if(v == holder.maskView){
						//播客详情
						PodcastDetailFragment podcastDetailFragment = new PodcastDetailFragment();
						Bundle bundle = new Bundle();
						// The detail page receives the looked-up Song under extra_song.
						bundle.putSerializable("extra_song", song);
						podcastDetailFragment.setArguments(bundle);
						((MainActivity)context).showFragment(podcastDetailFragment);
						
						//数据记录
						StatLogger.logRecommend("播客详情");
					}else if(v == holder.playButton){
						//播放播客
						MusicApplication.getPlayer().playSongAt(list, position);
						
						//数据记录
						StatLogger.logRecommend("播客play");
					}
				}
			}else if("popularSong".equals(moduleCode)){
				//今日热歌
				if(songMode && songs!=null && (v==holder.maskView || v==holder.playButton)){
					DayPopularList list = SongListFactory.getInstance().getTopicList();
					// When the shared list is empty the card's songs are inserted at index 0, so
					// the clicked position points at the same song; a list that already has ids is
					// played as it is.
					if(list.getSongIds()==null || list.getSongIds().isEmpty()){
						list.insertSongs(0, SongDataManager.extractSongKeys(songs, true));
					}
					MusicApplication.getPlayer().playSongAt(list, position);
					
					//数据记录
					StatLogger.logRecommend("榜单play");
				}
			}else if("musicMan".equals(moduleCode)){
				//微博音乐人
				if(songMode && songs!=null && (v==holder.maskView || v==holder.playButton)){
					SingerGroupList list = SongListFactory.getInstance().getRecentList();
					// Same seeding rule as the popular song card, using the list SongListFactory
					// returns for this card.
					if(list.getSongIds()==null || list.getSongIds().isEmpty()){
						list.insertSongs(0, SongDataManager.extractSongKeys(songs, true));
					}
					MusicApplication.getPlayer().playSongAt(list, position);
					
					//数据记录
					StatLogger.logRecommend("微博音乐人play");
				}
			}else if(!TextUtils.isEmpty(moduleCode) && moduleCode.startsWith("pollList:")){
				//新歌首发
				if(songMode && songs!=null && (v==holder.maskView || v==holder.playButton)){
					// Drops the 9-character pollList: prefix, so pollList:abc gives the list id
					// abc.
					String id = moduleCode.substring(9);
					NamedSongListCache list = SongListFactory.getInstance().getNamedSongListCache(id);
					if(list.getSongIds()==null || list.getSongIds().isEmpty()){
						list.insertSongs(0, SongDataManager.extractSongKeys(songs, true));
					}
					MusicApplication.getPlayer().playSongAt(list, position);
					
					//数据记录
					StatLogger.logRecommend("新歌首发play");
				}
			}
		}
	}
	
	/**
	 * 卡对应的holder
	 */
	final class CardViewHolder{
		/**
		 * Fields stay null when the layout for the card type does not set them; getView
		 * null-checks every optional field before use.
		 */
		ImageView cover;//卡背景图片
		ImageView playButton;//歌单播放按钮
		TextView title;//标题
		TextView albumName;//专辑名/歌手名
		TextView listenCount;//收听人数
		ImageView rankIcon; 					// 排序图示
		ImageView changeIcon; 				// 排序位置变化图示
		/**
		 * Overlay on the cover: a tap on it opens details for topic and podcast cards and starts
		 * playback for the other song cards.
		 */
		ImageView maskView;
	}
	
}
