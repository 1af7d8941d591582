/*
 * Shows the playlist as an expandable list of folders and plays the tapped video, optionally
 * behind an interstitial. loadInBackground rebuilds groups and childItems through initData, and
 * onLoadFinished swaps in a new adapter that reads those two lists directly. initViews picks one
 * interstitial from the first AdConfig, then wires the child-click, context-menu, scroll and
 * refresh listeners. A click saves clickedGroup and clickedChild, stops playback, and either shows
 * a loaded ad, whose close listener plays the saved row, or plays it at once through the same
 * routine. videos, prefs, activity and rootView are inherited from BaseFragment.
 */
package app.videos;

import android.annotation.SuppressLint;
import android.content.ContentUris;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.media.ThumbnailUtils;
import android.provider.MediaStore;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.PopupMenu;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.player.adapter.TitleHolder;
import app.player.adapter.VideoItem;
import app.listeners.AdConfig;
import app.player2.MediaPlayerManager;
import app.player2.ThumbnailLoader;

import com.facebook.ads.InterstitialAd;
import com.google.android.gms.ads.AdRequest;
import com.startapp.sdk.adsbase.StartAppAd;

import java.io.File;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;

import fenrinex.saxvideo.hdvideoplayer.MainActivity;
import fenrinex.saxvideo.hdvideoplayer.R;
import fenrinex.saxvideo.hdvideoplayer.VideoPlayerActivity;
import fenrinex.saxvideo.hdvideoplayer.localad.XNX_Video_Player_Splace_Activity;

/**
 * Lists the MediaPlayerManager playlist grouped by parent folder. groups and childItems are
 * parallel lists: childItems.get(i) holds the videos whose folder equals groups.get(i).label.
 */
public class FolderFragment extends BaseFragment {
	public ExpandableListView folderList;
	/**
	 * Replaced on every load; the click and scroll listeners and deleteVideo reach the current
	 * adapter through this field.
	 */
	public FolderAdapter adapter;
	public SwipeRefreshLayout swipeRefresh;
	/**
	 * Each inner list holds VideoItem copies for the group at the same index; entries are typed
	 * Object, so getChild callers cast them back.
	 */
	public List<ArrayList<Object>> childItems = new ArrayList<>();
	public List<TitleHolder> groups = new ArrayList<>();
	/**
	 * Set by the one-argument constructor or, after recreation, by initViews from activity; it is
	 * the Context for the admob and fb ads.
	 */
	public Context context;
    public FolderFragment(MainActivity context){
    	this.context = context;
    }
    /** The system recreates the fragment with no argument; initViews then takes its activity. */
    public FolderFragment(){
    }
    /**
     * Position of the last tapped child. It is saved before an interstitial is shown so the close
     * listeners can open the same row afterwards.
     */
    public int clickedGroup;
    public int clickedChild;
	/**
	 * initViews creates at most one of these three, the one the first config names; the others
	 * stay null.
	 */
	public InterstitialAd facebookAd;
    public com.google.android.gms.ads.InterstitialAd admobAd;
    public com.appnext.ads.interstitial.Interstitial appnextAd;

	@Override
	public void loadInBackground() {
		// initData touches only the lists; views are bound later, in onLoadFinished.
		initData();
	}
    
  @Override
  public void onLoadFinished() {
	  // Each load gets a new adapter, and with it a new ThumbnailLoader. Clearing the refresh flag
	  // stops the pull-to-refresh spinner.
	  adapter = null;
	  adapter = new FolderAdapter(getActivity());
	  folderList.setAdapter(adapter);
	  adapter.notifyDataSetChanged();
		// This runs after the adapter swap, so the spinner stops once the new data is bound.
		swipeRefresh.setRefreshing(false);
	}
  @Override
  public void initData() {
			videos.clear();
			// Before the service is bound (a fragment the system restores) there is no playlist.
			List<VideoItem> playlist = MediaPlayerManager.getPlaylist();
			if (playlist != null) videos = playlist;
			// groups and childItems are cleared and refilled in place, so the adapter keeps
			// reading the same list objects.
			groups.clear();
			 // one group per distinct parent folder
			 nextVideo:
			 for(VideoItem item : videos) {
				 	// A path with no parent directory makes getParentFile() return null, and this
				 	// line then throws.
				 	String videoFolder = new File(item.path).getParentFile().getAbsolutePath();
					// Both branches add the same holder. With no groups yet, the search loop would
					// find nothing anyway.
					if(groups.size() != 0) { 
						// Labels are absolute folder paths compared exactly, so each distinct
						// parent gets one group, in order of first appearance.
						for(TitleHolder holder : groups) {
							if(holder.label.equals(videoFolder)) {
								continue nextVideo;
							}
						}
						 TitleHolder title = new TitleHolder();
				 		 title.label = videoFolder;
				 		 groups.add(title);
					} else {
				 		 TitleHolder title = new TitleHolder();
				 		 title.label = videoFolder;
				 		 groups.add(title);
				 	}
			 }
			 // One empty child list per group, so indexes in childItems line up with groups.
			 childItems.clear();
			 // With no groups nothing is added, and childItems stays empty, matching a group count
			 // of 0.
			 if(groups.size() != 0) {
				 for(int index=0;index<groups.size();index++) {
					 childItems.add(new ArrayList<Object>());
				 }
			 }
			 // In the second pass each video is copied into a new VideoItem and appended to its
			 // folder's list. This keeps playlist order within each group. Labels are unique, so
			 // each video lands in exactly one group.
			 for(VideoItem item : videos) {
				 	// For example, videos /m/a.mp4, /n/b.mp4 and /m/c.mp4 give groups /m and /n
				 	// from the first pass, and childItems [[a, c], [b]] from this one.
				 	String videoFolder = new File(item.path).getParentFile().getAbsolutePath();
				 	if(groups.size() != 0) {
				 		 for(int index=0;index<groups.size();index++) {
				 			 if(groups.get(index).label.equals(videoFolder)) {
				 				 // Every VideoItem field must be copied here; a field left out
				 				 // arrives unset in the children that the adapter, the click paths
				 				 // and the menu use.
				 				 VideoItem it = new VideoItem();
				 				 it.id = item.id;
				 				 it.folder = item.folder;
				 				 it.title = item.title;
				 				 it.duration = item.duration;
				 				 it.resolution = item.resolution;
				 				 it.mimeType = item.mimeType;
				 				 it.path = item.path;
				 				 it.size = item.size;
				 				 it.dateModified = item.dateModified;
								 it.sourceUrl = item.sourceUrl;
				 				 childItems.get(index).add(it);
				 			 }
				 		 }
				 	}
				 }
		}

    @SuppressLint("ResourceType")
	@Override
    public void initViews() {
    	if (context == null) context = activity;
    	// Only the first AdConfig is consulted, and its FolderInterCheck string picks which interstitial
    	// is built. If the list is null or empty, no ad is created and clicks play directly.
    	ArrayList<AdConfig> adConfigs = XNX_Video_Player_Splace_Activity.adConfigs;
    	if(adConfigs != null && adConfigs.size()>0) {
			if(adConfigs.get(0).FolderInterCheck.equals("admob")) {
				// Setup failures are ignored, so the list below is still built.
				try {
					// The ad uses context and the config's admobInterId; its close listener
					// replays the saved row, and requestAd starts the first load.
					admobAd = new com.google.android.gms.ads.InterstitialAd(context);
					admobAd.setAdUnitId(adConfigs.get(0).admobInterId);
					admobAd.setAdListener(new FolderAdmobCloseListener(this));
					requestAd();
				} catch (Exception e) {
				}
			} else if(adConfigs.get(0).FolderInterCheck.equals("fb")) {
				// The fb ad takes the config's fbInter4 id, with InterstitialDismissListener
				// reading the saved positions on close.
				facebookAd = new InterstitialAd(context,adConfigs.get(0).fbInter4);
				try {
					facebookAd.setAdListener(new InterstitialDismissListener(this));
					facebookAd.loadAd();
				} catch (Exception e) {
				}
			} else if(adConfigs.get(0).FolderInterCheck.equals("appnext")) {
				// The appnext ad is built from getActivity() rather than context; its close
				// listener also loads the next ad.
				appnextAd = new com.appnext.ads.interstitial.Interstitial(getActivity(),adConfigs.get(0).appnextInterId);
				appnextAd.loadAd();
				appnextAd.setOnAdClosedCallback(new FolderAppnextCloseListener(this));
				appnextAd.setOnAdErrorCallback(new AdErrorListener(this));
			}
		}
    	folderList = (ExpandableListView) rootView.findViewById(R.id.folder_expand_list);
  	    // This first adapter reads whatever the lists hold, which is empty before any load;
  	    // onLoadFinished replaces it.
  	    adapter = new FolderAdapter(getActivity());
    	folderList.setAdapter(adapter);
    	// The default arrow is hidden because getGroupView draws its own expanded and collapsed
    	// image.
    	folderList.setGroupIndicator(null);
    	// The handler reads adapter through the field, so it always uses the newest adapter.
    	folderList.setOnChildClickListener(new ExpandableListView.OnChildClickListener() {
	        @Override
	        public boolean onChildClick(final ExpandableListView parent, final View v,
	            final int groupPosition,final int childPosition, final long id) {
				// Stored before any ad is shown. FolderAdmobCloseListener and InterstitialDismissListener
				// read these positions when the ad closes.
				clickedGroup = groupPosition;
				clickedChild = childPosition;
				// Any current playback is stopped before an ad or another video starts.
				if(MediaPlayerManager.isPlaying()){
					MediaPlayerManager.stop();
				}
                // The config is read again at each click, and only entry 0 counts, as in setup.
                ArrayList<AdConfig> adConfigs = XNX_Video_Player_Splace_Activity.adConfigs;
                if(adConfigs != null && adConfigs.size()>0) {
                    if(adConfigs.get(0).FolderInterCheck.equals("admob")) {
                        // If an ad is ready, it is shown and playback waits for the close
                        // callback. Otherwise the video opens right away.
                        if(admobAd.isLoaded()) {
                            // Nothing plays now; the close listener plays the saved row.
                            admobAd.show();
                        } else {
                            VideoItem videoItem = (VideoItem) adapter.getChild(groupPosition, childPosition);
                            final String videoPath = videoItem.path.toString();
                            final String name = videoItem.title;
                            // When the manager is not paused, VideoPlayerActivity opens with the
                            // path and title. It gets the saved seek only if this path equals
                            // historyPath; otherwise it gets 0 and Play_back is reset to false.
                            // When paused, the manager switches only if a different video was
                            // picked. In both cases history, the current file and the playlist are
                            // then updated in the activity.
                            if(!MediaPlayerManager.isPaused()) {
                                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                                intent.putExtra("videoPath", videoPath);
                                // For example, with historyPath /m/a.mp4 and historySeek 42000,
                                // tapping /m/a.mp4 sends 42000, while tapping /m/c.mp4 sends 0 and
                                // writes Play_back false; commit writes it before the activity
                                // starts.
                                String history = prefs.getString("historyPath", "");
                                if (videoPath.equals(history)) {
                                    long pos = prefs.getLong("historySeek", 0);
                                    intent.putExtra("historySeek", pos);
                                } else {
                                    intent.putExtra("historySeek", 0);
                                    prefs.edit().putBoolean("Play_back", false).commit();
                                }
                                intent.putExtra("fileName", name);
                                startActivity(intent);
                            } else {
                                String history = prefs.getString("historyPath", "");
                                if (!videoPath.equals(history)) {
                                    MediaPlayerManager.playVideo(videoPath, name);
                                }
                            }
                            // These three calls run on both branches, so history and the current
                            // file change even when the paused manager keeps the same video.
                            activity.saveHistory(videoPath,name);
                            activity.playFile(videoPath);
                            activity.updatePlaylist(videos);
                        }
                    } else if(adConfigs.get(0).FolderInterCheck.equals("fb")) {
					    // Unlike the admob and appnext branches, a null ad here also falls through
					    // to direct play.
					    if(facebookAd != null && facebookAd.isAdLoaded()) {
					        facebookAd.show();
						} else {
                            VideoItem videoItem = (VideoItem) adapter.getChild(groupPosition, childPosition);
                            final String videoPath = videoItem.path.toString();
                            final String name = videoItem.title;
                            if(!MediaPlayerManager.isPaused()) {
                                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                                intent.putExtra("videoPath", videoPath);
                                String history = prefs.getString("historyPath", "");
                                if (videoPath.equals(history)) {
                                    long pos = prefs.getLong("historySeek", 0);
                                    intent.putExtra("historySeek", pos);
                                } else {
                                    intent.putExtra("historySeek", 0);
                                    prefs.edit().putBoolean("Play_back", false).commit();
                                }
                                intent.putExtra("fileName", name);
                                startActivity(intent);
                            } else {
                                String history = prefs.getString("historyPath", "");
                                if (!videoPath.equals(history)) {
                                    MediaPlayerManager.playVideo(videoPath, name);
                                }
                            }
                            activity.saveHistory(videoPath,name);
                            activity.playFile(videoPath);
                            activity.updatePlaylist(videos);
						}
					} else if(adConfigs.get(0).FolderInterCheck.equals("appnext")) {
                        if(appnextAd.isAdLoaded()) {
                            // showAd leaves playback to FolderAppnextCloseListener.
                            appnextAd.showAd();
                        } else {
                            VideoItem videoItem = (VideoItem) adapter.getChild(groupPosition, childPosition);
                            final String videoPath = videoItem.path.toString();
                            final String name = videoItem.title;
                            if(!MediaPlayerManager.isPaused()) {
                                Intent intent = new Intent(activity, VideoPlayerActivity.class);
                                intent.putExtra("videoPath", videoPath);
                                String history = prefs.getString("historyPath", "");
                                if (videoPath.equals(history)) {
                                    long pos = prefs.getLong("historySeek", 0);
                                    intent.putExtra("historySeek", pos);
                                } else {
                                    intent.putExtra("historySeek", 0);
                                    prefs.edit().putBoolean("Play_back", false).commit();
                                }
                                intent.putExtra("fileName", name);
                                startActivity(intent);
                            } else {
                                String history = prefs.getString("historyPath", "");
                                if (!videoPath.equals(history)) {
                                    MediaPlayerManager.playVideo(videoPath, name);
                                }
                            }
                            activity.saveHistory(videoPath,name);
                            activity.playFile(videoPath);
                            activity.updatePlaylist(videos);
                        }
					} else if(adConfigs.get(0).FolderInterCheck.equals("startapp")) {
                        // startapp has no ready check and no close callback: the video starts
                        // first, and the ad is shown over it afterwards.
                        VideoItem videoItem = (VideoItem) adapter.getChild(groupPosition, childPosition);
                        final String videoPath = videoItem.path.toString();
                        final String name = videoItem.title;
                        if(!MediaPlayerManager.isPaused()) {
                            Intent intent = new Intent(activity, VideoPlayerActivity.class);
                            intent.putExtra("videoPath", videoPath);
                            String history = prefs.getString("historyPath", "");
                            if (videoPath.equals(history)) {
                                long pos = prefs.getLong("historySeek", 0);
                                intent.putExtra("historySeek", pos);
                            } else {
                                intent.putExtra("historySeek", 0);
                                prefs.edit().putBoolean("Play_back", false).commit();
                            }
                            intent.putExtra("fileName", name);
                            startActivity(intent);
                        } else {
                            String history = prefs.getString("historyPath", "");
                            if (!videoPath.equals(history)) {
                                MediaPlayerManager.playVideo(videoPath, name);
                            }
                        }
                        activity.saveHistory(videoPath,name);
                        activity.playFile(videoPath);
                        activity.updatePlaylist(videos);
                        StartAppAd.showAd(getActivity());
					} else if(adConfigs.get(0).FolderInterCheck.equals("off")) {
						// "off" plays the row with no ad, by the same routine.
						VideoItem videoItem = (VideoItem) adapter.getChild(groupPosition, childPosition);
						final String videoPath = videoItem.path.toString();
						final String name = videoItem.title;
						if(!MediaPlayerManager.isPaused()) {
							Intent intent = new Intent(activity, VideoPlayerActivity.class);
							intent.putExtra("videoPath", videoPath);
							String history = prefs.getString("historyPath", "");
							if (videoPath.equals(history)) {
								long pos = prefs.getLong("historySeek", 0);
								intent.putExtra("historySeek", pos);
							} else {
								intent.putExtra("historySeek", 0);
								prefs.edit().putBoolean("Play_back", false).commit();
							}
							intent.putExtra("fileName", name);
							startActivity(intent);
						} else {
							String history = prefs.getString("historyPath", "");
							if (!videoPath.equals(history)) {
								MediaPlayerManager.playVideo(videoPath, name);
							}
						}
						activity.saveHistory(videoPath,name);
						activity.playFile(videoPath);
						activity.updatePlaylist(videos);
					}
                } else {
                    // With no config (a null or empty list), the row plays directly.
                    VideoItem videoItem = (VideoItem) adapter.getChild(groupPosition, childPosition);
                    final String videoPath = videoItem.path.toString();
                    final String name = videoItem.title;
                    if(!MediaPlayerManager.isPaused()) {
                        Intent intent = new Intent(activity, VideoPlayerActivity.class);
                        intent.putExtra("videoPath", videoPath);
                        String history = prefs.getString("historyPath", "");
                        if (videoPath.equals(history)) {
                            long pos = prefs.getLong("historySeek", 0);
                            intent.putExtra("historySeek", pos);
                        } else {
                            intent.putExtra("historySeek", 0);
                            prefs.edit().putBoolean("Play_back", false).commit();
                        }
                        intent.putExtra("fileName", name);
                        startActivity(intent);
                    } else {
                        String history = prefs.getString("historyPath", "");
                        if (!videoPath.equals(history)) {
                            MediaPlayerManager.playVideo(videoPath, name);
                        }
                    }
                    activity.saveHistory(videoPath,name);
                    activity.playFile(videoPath);
                    activity.updatePlaylist(videos);
                }
	            // Returning true marks the click as handled.
	            return true;
	          }
    	});
    	// Group and child rows carry position tags (see getChildView and getGroupView) for the
    	// context menu.
    	registerForContextMenu(folderList);
    	folderList.setOnScrollListener(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(final AbsListView view, 
                    final int firstVisibleItem, final int visibleItemCount, 
                    final int totalItemCount) {
            }

            @Override
            public void onScrollStateChanged(final AbsListView view, 
                    final int scrollState) {
                // Thumbnail loading pauses during a fling and resumes on any other scroll state.
                if (scrollState == AbsListView.OnScrollListener.SCROLL_STATE_FLING) {
                	adapter.store.paused = true;
                } else {
                	adapter.store.resume();
                }
            }
        });
    	swipeRefresh = (SwipeRefreshLayout) rootView.findViewById(R.id.swipe_container3);
		// The refresh spinner cycles through these four colors.
		swipeRefresh.setColorSchemeResources(
				android.R.color.holo_green_light,
				android.R.color.holo_orange_light,
				android.R.color.holo_blue_light,
				android.R.color.holo_red_light
		);
		// Pull-to-refresh calls scheduleLoad. onLoadFinished later turns the spinner off.
		swipeRefresh.setOnRefreshListener(() -> scheduleLoad());
    }
    /**
     * Builds a request and hands it to admobAd. It is called once during setup and again after
     * every close in FolderAdmobCloseListener, so the next click can find an ad ready.
     */
    public final void requestAd() {
        // Both callers shown run only after admobAd is built: initViews right after creating it,
        // and FolderAdmobCloseListener, which is attached only to admobAd.
        AdRequest.Builder adBuilder = new AdRequest.Builder();
        adBuilder.addTestDevice("SEE_YOUR_LOGCAT_TO_GET_YOUR_DEVICE_ID");
        AdRequest adRequest = adBuilder.build();
        // The load finishes asynchronously; isLoaded turns true only after it completes.
        admobAd.loadAd(adRequest);
    }
    /**
     * Reads groups and childItems straight from the fragment. Any change to one must be mirrored
     * in the other at the same index.
     */
    public class FolderAdapter extends BaseExpandableListAdapter {
		/**
		 * Each adapter gets its own loader, and the scroll listener pauses and resumes the current
		 * adapter's one.
		 */
		public ThumbnailLoader store;
		public final FolderFragment fragment = FolderFragment.this;
		
		public FolderAdapter(final Context context) {
			 store = new ThumbnailLoader(context);
		}
    	@Override
		public boolean isChildSelectable(final int groupPosition,
				final int childPosition) {
			// ExpandableListView delivers onChildClick only for selectable children.
			return true;
		}
		@Override
		public long getChildId(final int groupPosition, final int childPosition) {
			return childPosition;
		}
		@Override
		public Object getChild(final int groupPosition, final int childPosition) {
			// An index outside childItems throws, so every group index must have a child list.
			return childItems.get(groupPosition).get(childPosition);
		}
		@Override
		public int getChildrenCount(final int groupPosition) {
			return childItems.get(groupPosition).size();
		}
		@Override
		public boolean hasStableIds() {
			return true;
		}
		@Override
		public View getChildView(final int groupPosition, final int childPosition,
				final boolean isLastChild, final View convertView, final ViewGroup parent) {
			final VideoItem item = (VideoItem) getChild(groupPosition, childPosition);
			// A new row is inflated on every call; convertView is not reused.
			View child = LayoutInflater.from(activity).inflate(R.layout.video_folder_list2, null);
			ImageView title_image = (ImageView) child.findViewById(R.id.image);
            ImageView more = (ImageView) child.findViewById(R.id.more);
            TextView size = (TextView) child.findViewById(R.id.size);
            TextView duration = (TextView) child.findViewById(R.id.duration);

            TextView text = (TextView) child.findViewById(R.id.text);
            text.setText(item.title);
            // size is shown as the stored text, unformatted.
            size.setText(item.size);
            // The old image is cleared first, so a failed thumbnail leaves the row blank.
            title_image.setImageDrawable(null);
            // duration is in milliseconds. For example, 3725000 ms is 3725 s, shown as "01:02:05",
            // and 125000 ms is shown as "02:05". Hours are not wrapped.
            int seconds = (int) (item.duration / 1000);
            // seconds was truncated, so 125999 ms also shows 02:05; minutes and hours are whole
            // divisions of it.
            int minutes = seconds / 60; int hours = minutes / 60;
            seconds = seconds % 60; minutes = minutes % 60;

            if (hours > 0) {
                duration.setText(String.format("%02d:%02d:%02d", hours, minutes, seconds));
            } else {
                duration.setText(String.format("%02d:%02d", minutes, seconds));
            }
            more.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(final View view) {
                    // A new PopupMenu anchored to this row's more icon is built on every tap.
                    popupMenu = new PopupMenu(activity, more);
                    popupMenu.getMenuInflater().inflate(R.menu.popup_menu2, popupMenu.getMenu());
                    // The menu listener receives this row's adapter, path, item and group index.
                    popupMenu.setOnMenuItemClickListener(new VideoItemMenuListener(FolderAdapter.this,item.path,item,groupPosition));
                    popupMenu.show();
                }
            });
            // The thumbnail is decoded on every bind. If ThumbnailUtils returns null, the image
            // stays empty.
            title_image.setImageBitmap(ThumbnailUtils.createVideoThumbnail(item.path, MediaStore.Images.Thumbnails.MICRO_KIND));
			// Tags keyed by layout ids hold positions. Group rows store -1 as the child position,
			// which sets them apart from child rows.
			child.setTag(R.layout.video_folder_group_item, groupPosition);
			child.setTag(R.layout.video_folder_list2, childPosition);
			return child;
		}
		@Override
		public Object getGroup(final int groupPosition) {
			return groups.get(groupPosition);
		}
		@Override
		public int getGroupCount() {
			// groups and childItems change together in initData and deleteVideo, so this count
			// equals childItems.size().
			return groups.size();
		}
		@Override
		public long getGroupId(final int groupPosition) {
			return groupPosition;
		}
		@Override
		public View getGroupView(final int groupPosition, final boolean isExpanded,
				final View convertView, final ViewGroup parent) {
			// Inflated anew on each call; the arrow image follows isExpanded.
			View group = LayoutInflater.from(activity).inflate(R.layout.video_folder_group_item, null);
			
			TextView textView = (TextView) group.findViewById(R.id.folder_group_item_text);
			ImageView imageView = (ImageView) group.findViewById(R.id.folder_group_item_arrow_image);
			if (isExpanded) {
				imageView.setImageResource(R.drawable.icon_stop_normal);
			} else {
				imageView.setImageResource(R.drawable.icon_open_normal);
			}
			// The header text is the folder's absolute path, as initData stored it.
			textView.setText(groups.get(groupPosition).label);
			group.setTag(R.layout.video_folder_group_item, groupPosition);
			group.setTag(R.layout.video_folder_list2, -1);
			return group;
		}
		public void shareVideo(final VideoItem video) {
	        final Intent intent = new Intent(Intent.ACTION_SEND);
	        // The video is shared as its media store content URI with a wildcard type through a chooser.
	        intent.putExtra(Intent.EXTRA_STREAM, ContentUris.withAppendedId(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, video.resolution));
	        intent.setType("*/*");
	        startActivity(Intent.createChooser(intent,  "Share"));
		}
		/**
		 * Deletes the MediaStore row whose DATA column equals the path, then the file if it still
		 * exists, then the item from both lists.
		 */
		public void deleteVideo(String path , VideoItem item,int groupPosition) {
            File file = new File(path);
            // Every media-store row whose DATA column equals the path is deleted; the path is
            // passed as a selection argument, not in the SQL text.
            activity.getContentResolver().delete(MediaStore.Video.Media.EXTERNAL_CONTENT_URI,
                    MediaStore.MediaColumns.DATA + "=?", new String[]{path});
            if (file.exists()) {
                // The result of delete is not checked; the lists are updated either way.
                file.delete();
            }
            // The child is a copy, so the playlist entry is found by its path.
            for (int index = videos.size() - 1; index >= 0; index--) {
                // Counting down keeps indexes valid after remove(index), so every entry with this
                // path is removed.
                if (videos.get(index).path.equals(path)) {
                    videos.remove(index);
                }
            }
            // remove(Object) drops the first element equal to item in this group's list.
            childItems.get(groupPosition).remove(item);
            // When a group becomes empty, the group and its child list are removed together to
            // keep the two lists parallel.
            if(childItems.get(groupPosition).size() == 0) {
                // Later groups shift down by one, so positions held by visible rows are stale
                // until the list rebinds.
                groups.remove (groupPosition);
                childItems.remove(groupPosition);
            }
            // The list is refreshed through runOnUiThread, so this method may be called from
            // another thread.
            activity.runOnUiThread (new Runnable () {
                @Override
                public void run() {
                    // adapter is the fragment's current field, which after a reload may be newer
                    // than the adapter deleteVideo was called on.
                    adapter.notifyDataSetChanged();
                }
            });
            activity.setReloadPending(true);

		}
        /**
         * Converts bytes to megabytes, rounded half-up to two places. For example, 1572864 gives
         * "1.5MB" and 1048576 gives "1.0MB".
         */
        public String formatSize(double size) {
            return new BigDecimal(size/1024/1024).setScale(2,BigDecimal.ROUND_HALF_UP).doubleValue()+"MB";
        }
	}

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
		super.onConfigurationChanged(newConfig);
		if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		} else if(getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {

		}

	}
	@Override
    public int getLayoutId() {
        return R.layout.folder_main;
       
    }
}
