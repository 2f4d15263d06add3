/*
 * Loads one page of videos for a single stored channel or playlist and saves them as video rows
 * tied to that kind's ID. doWork reads the kind from its input data and lists video IDs through a
 * channel search or a playlist-items request, 20 per page. When loading more, it sends the page
 * token stored for that kind. It then fetches details for those IDs in one request, and
 * buildVideoItems turns them into entities. saveVideos inserts new rows and updates rows already
 * stored for the same kind and video ID. When a first-page load saves nothing from the API,
 * fetchRssVideos reads the public feed and saves through saveVideos too. The page token and the
 * searching flag are kept in Prefs per kind ID.
 */
package feed.reader.app.service.modules.youtube;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import feed.reader.app.service.feed.RssFeedParser;

import feed.reader.app.AppComponent;

import config.RemoteConfig;

import app.core.ElementHelper;

import feed.reader.app.MyApplication;
import feed.reader.app.api.youtube.YoutubeRestClient;
import feed.reader.app.api.youtube.model.playlistitems.PContentDetails;
import feed.reader.app.api.youtube.model.playlistitems.Playlist;
import feed.reader.app.api.youtube.model.playlistitems.PlaylistItem;
import feed.reader.app.api.youtube.model.search.channel.Channel;
import feed.reader.app.api.youtube.model.search.channel.ChannelItem;
import feed.reader.app.api.youtube.model.search.channel.ChannelItemId;
import feed.reader.app.api.youtube.model.videos.Item;
import feed.reader.app.api.youtube.model.videos.Snippet;
import feed.reader.app.api.youtube.model.videos.Thumbnails;
import feed.reader.app.api.youtube.model.videos.Video;

import feed.reader.app.db.VideoEntity;

import app.core.AppConfig;
import app.core.AppUtils;
import app.core.DateUtils;
import app.core.Prefs;

import java.io.IOException;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import org.jsoup.Connection;
import org.jsoup.Jsoup;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import retrofit2.Response;

public class YoutubeKindVideoWorker extends Worker {
    /**
     * fetchRssVideos reads this field for the user agent, so doWork fills it when it is null.
     */
    public Context context;
    
    public YoutubeKindVideoWorker(Context appContext, WorkerParameters workerParams) {
        super(appContext, workerParams);
        this.context = appContext;
    }

    @Override public final ListenableWorker.Result doWork() {
        Context context = getApplicationContext();
        // Defaults to 0 when "id" is missing. It keys the stored page token and the searching
        // flag, and it is written into every saved row.
        int kindId = getInputData().getInt("id", 0);

        try {            
            if (this.context == null)
                this.context = context;
            
            AppComponent appComponent = ((MyApplication)context).getAppComponent();
            String apiKey = AppConfig.getApiDeveloperKey();
            String regionCode = AppUtils.getCountryCode(context);
            // An empty country code falls back to "US" for the region parameter.
            regionCode = TextUtils.isEmpty(regionCode) ? "US" : regionCode;
            String uniqueId = getInputData().getString("unique_id");
            boolean isChannel = getInputData().getBoolean("is_channel", true);
            boolean isLoadMore = getInputData().getBoolean("is_load_more", false);
            // The stored token is sent only when is_load_more is true and the token is non-empty;
            // otherwise the first page is requested.
            String nextPageToken = Prefs.getYoutubeNextPageTokenAt(context, kindId);
            ArrayList<String> stringIds = new ArrayList<>();

            if (isChannel) {
                Response<Channel> apiResponse = null;

                if (isLoadMore && !TextUtils.isEmpty(nextPageToken))
                    apiResponse = YoutubeRestClient.getYoutubeInterface().getChannelVideos(uniqueId, apiKey, regionCode, nextPageToken, 20).execute();
                else
                    apiResponse = YoutubeRestClient.getYoutubeInterface().getChannelVideos(uniqueId, apiKey, regionCode, 20).execute();

                if (apiResponse.isSuccessful() && apiResponse.body() != null) {
                    Channel jsonResponse = apiResponse.body();
                    nextPageToken = jsonResponse.nextPageToken;
                    String nextPageTokenTemp = Prefs.getYoutubeNextPageTokenAt(context, kindId);

                    // A new token replaces the stored one. A response without a token clears it,
                    // so no further load-more is enqueued (SearchViewModel.loadMore).
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        if (!nextPageTokenTemp.equalsIgnoreCase(nextPageToken))
                            Prefs.setYoutubeNextPageTokenAt(context, nextPageToken, kindId);
                    }
                    else {
                        Prefs.setYoutubeNextPageTokenAt(context, "", kindId);
                    }

                    List<ChannelItem> items = jsonResponse.items;

                    if (items != null && !items.isEmpty()) {
                        ChannelItemId channelItemId = null;

                        for (ChannelItem item : items) {
                            channelItemId = item.id;
                            // Search results without an id or a videoId are skipped, so stringIds
                            // holds only non-empty video IDs.
                            if (channelItemId != null) {
                                String stringId = channelItemId.videoId;
                                if (!TextUtils.isEmpty(stringId))
                                    stringIds.add(stringId);
                            }
                        }
                    }
                }
            }
            else {
                Response<Playlist> apiResponse = null;

                if (isLoadMore && !TextUtils.isEmpty(nextPageToken))
                    apiResponse = YoutubeRestClient.getYoutubeInterface().getPlaylistVideos(uniqueId, apiKey, regionCode, nextPageToken, 20).execute();
                else
                    apiResponse = YoutubeRestClient.getYoutubeInterface().getPlaylistVideos(uniqueId, apiKey, regionCode, 20).execute();

                if (apiResponse.isSuccessful() && apiResponse.body() != null) {
                    Playlist jsonResponse = apiResponse.body();
                    nextPageToken = jsonResponse.nextPageToken;
                    String nextPageTokenTemp = Prefs.getYoutubeNextPageTokenAt(context, kindId);

                    // The token rule is the same as in the channel branch.
                    if (!TextUtils.isEmpty(nextPageToken)) {
                        if (!nextPageTokenTemp.equalsIgnoreCase(nextPageToken))
                            Prefs.setYoutubeNextPageTokenAt(context, nextPageToken, kindId);
                    }
                    else {
                        Prefs.setYoutubeNextPageTokenAt(context, "", kindId);
                    }

                    List<PlaylistItem> items = jsonResponse.items;

                    if (items != null && !items.isEmpty()) {
                        PContentDetails pContentDetails = null;

                        for (PlaylistItem item : items) {
                            pContentDetails = item.contentDetails;
                            // Playlist items carry the video ID in contentDetails rather than in
                            // id.
                            if (pContentDetails != null) {
                                String stringId = pContentDetails.videoId;
                                if (!TextUtils.isEmpty(stringId))
                                    stringIds.add(stringId);
                            }
                        }
                    }
                }
            }

            // The feed is read only on a first-page load (is_load_more false), and only when the
            // API path saved nothing: no IDs came back, the details call failed, or no entities
            // were built. A load-more run that finds nothing simply ends.
            if (!stringIds.isEmpty()) {
                Response<Video> apiResponse = null;
                String ids = TextUtils.join(",", stringIds);
                // All IDs from the page go into one comma-joined details request.
                apiResponse = YoutubeRestClient.getYoutubeInterface().getVideoDetails(ids, apiKey).execute();
                ArrayList<VideoEntity> videoItems = null;

                if (apiResponse.isSuccessful() && apiResponse.body() != null) {
                    Video jsonResponse = apiResponse.body();
                    videoItems = buildVideoItems(kindId, jsonResponse);

                    if (!videoItems.isEmpty())
                        saveVideos(appComponent, videoItems);
                    else if (!isLoadMore)
                        fetchRssVideos(appComponent, kindId, uniqueId, isChannel);
                }
                else if (!isLoadMore) {
                    fetchRssVideos(appComponent, kindId, uniqueId, isChannel);
                }
            }
            else if (!isLoadMore) {
                fetchRssVideos(appComponent, kindId, uniqueId, isChannel);
            }
        }
        catch (Exception ignored) {
            // Any exception clears the searching flag and returns Failure, including an
            // IOException from the feed fallback. The flag is cleared on both exits.
            Prefs.setYoutubeSearchingAt(context, kindId, false);
            return new ListenableWorker.Result.Failure();
        }

        Prefs.setYoutubeSearchingAt(context, kindId, false);
        return new ListenableWorker.Result.Success();
    }
    
    /**
     * Splits the items into inserts and updates by counting stored rows with the same kind ID and
     * video ID. If the count throws, exists stays false and the item is inserted. Each list is
     * written as one batch, inserts first.
     */
    public static void saveVideos(AppComponent appComponent, ArrayList<VideoEntity> items) {
        if (!items.isEmpty()) {        
            ArrayList<VideoEntity> videoItems = new ArrayList<>();
            ArrayList<VideoEntity> updateItems = new ArrayList<>();
            int kindId;
            String stringId;
            boolean exists;
            VideoEntity recordEntity, videoEntity;

            for (VideoEntity item : items) {
                exists = false;

                try {
                    kindId = item.kindId;
                    stringId = item.videoId;
                    if (appComponent.database.videoDao().countByVideoId(kindId, stringId) > 0)
                        exists = true;
                }
                catch (Exception ignored) { }

                if (!exists)
                    videoItems.add(item);
                else {
                    kindId = item.kindId;
                    stringId = item.videoId;
                    // Only reached when the count was above zero. This lookup is outside the try,
                    // so an exception here ends the whole save and reaches the caller.
                    recordEntity = appComponent.database.videoDao().getByVideoId(kindId, stringId);
                    videoEntity = new VideoEntity();
                    // The row identity and the stored duration are kept. Title, channel title,
                    // dates, view count and thumbnail come from the fresh item.
                    // The channel ID and the live flag come from it too.
                    videoEntity.id = recordEntity.id;
                    videoEntity.kindId = recordEntity.kindId;
                    videoEntity.videoId = recordEntity.videoId;
                    videoEntity.title = item.title;
                    videoEntity.channel = item.channel;
                    videoEntity.channelId = item.channelId;
                    videoEntity.isLive = item.isLive;
                    videoEntity.date = item.date;
                    videoEntity.dateMillis = item.dateMillis;
                    // Items built from the feed set no duration, so keeping the stored one leaves
                    // a duration saved earlier from the API in place.
                    videoEntity.duration = recordEntity.duration;
                    videoEntity.views = item.views;
                    videoEntity.thumbUrl = item.thumbUrl;
                    updateItems.add(videoEntity);
                }
            }

            if (!videoItems.isEmpty())
                appComponent.database.videoDao().insertAll(videoItems);

            if (!updateItems.isEmpty())
                appComponent.database.videoDao().updateAll(updateItems);
        }                        
    }
    
    /**
     * Converts each details item into an entity. Any item whose conversion throws, for example one
     * with a missing snippet, is dropped. The list can be shorter than the response, or empty, but
     * it is never null.
     */
    public static ArrayList<VideoEntity> buildVideoItems(int kindId, Video jsonResponse) {
        ArrayList<VideoEntity> items = new ArrayList<>();
        VideoEntity videoItem;
        List<Item> itemList = jsonResponse.items;
        Snippet snippet = null;

        if (itemList != null && !itemList.isEmpty()) {
            for (Item item : itemList) {
                try {
                    snippet = item.snippet;

                    String publishedAt = snippet.publishedAt;
                    String liveBroadcastContent = snippet.liveBroadcastContent;
                    long milliSeconds = DateUtils.parseDateToMillis(publishedAt, true);
                    // Only a liveBroadcastContent of "live" (any case) counts as a stream. The
                    // entity then gets isLive 1, and "LIVE" replaces the formatted length.
                    boolean isStream = (!TextUtils.isEmpty(liveBroadcastContent) && liveBroadcastContent.equalsIgnoreCase("live"));
                    String channelId = "", channelTitle = "", duration = "", viewCount = "", thumbnail = "";

                    // The channel title is taken only when the channel ID is present, so both stay
                    // empty together otherwise.
                    if (!TextUtils.isEmpty(item.snippet.channelId)) {
                        channelTitle = snippet.channelTitle;
                        channelId = snippet.channelId;
                    }

                    if (item.contentDetails != null) {
                        duration = DateUtils.formatDuration(item.contentDetails.duration);
                        if (!TextUtils.isEmpty(duration)) {
                            // TextUtils.split takes a regex, so the colon is escaped. When the
                            // first field starts with "0", one character is cut from the whole
                            // string, e.g. "05:30" becomes "5:30".
                            String[] durationTokens = TextUtils.split(duration, "\\:");

                            if (durationTokens != null && durationTokens.length > 0) {
                                String token = durationTokens[0];

                                if (token.startsWith("0"))
                                    duration = duration.substring(1);
                            }
                        }
                    }

                    if (isStream)
                        duration = "LIVE";

                    if (item.statistics != null) {
                        viewCount = item.statistics.viewCount;
                        if (!TextUtils.isEmpty(viewCount)) {
                            // The pattern groups digits in thousands. If formatting throws, the
                            // raw count string is kept.
                            try { viewCount = AppUtils.formatNumber(new DecimalFormat("#,###,###,###,###"), viewCount); }
                            catch (Exception ignored) { }
                        }
                    }

                    Thumbnails thumbnails = item.snippet.thumbnails;

                    // The order of preference is maxres, then standard, then high. With none of
                    // them, or with no thumbnails object, the URL stays empty.
                    if (thumbnails != null) {
                        if (thumbnails.maxres != null)
                            thumbnail = thumbnails.maxres.url;
                        else if (thumbnails.standard != null)
                            thumbnail = thumbnails.standard.url;
                        else if (thumbnails.high != null)
                            thumbnail = thumbnails.high.url;
                    }

                    videoItem = new VideoEntity();
                    videoItem.kindId = kindId;
                    videoItem.videoId = item.id;
                    videoItem.title = item.snippet.title;
                    videoItem.channel = channelTitle;
                    videoItem.channelId = channelId;                    
                    videoItem.date = publishedAt;
                    videoItem.dateMillis = milliSeconds;
                    videoItem.isLive = isStream ? 1 : 0;
                    videoItem.duration = duration;
                    videoItem.views = viewCount;
                    videoItem.thumbUrl = thumbnail;
                    items.add(videoItem);
                }
                catch (Exception ignored) { }
            }
        }

        return items;            
    }    

    // <editor-fold defaultstate="collapsed" desc="YOUTUBE RSS">
    public final void fetchRssVideos(AppComponent appComponent, int kindId, String uniqueId, boolean isChannel) throws IOException {
        // The feed URL templates come from remote config keys, each falling back to a built-in
        // template when empty. The chosen template is formatted with the kind's unique ID as its
        // single %s argument.
        String youtubeChannelRssUrl = RemoteConfig.getInstance().getString("youtube_channel_rss_url");
        String channelTemplateUrl = TextUtils.isEmpty(youtubeChannelRssUrl) ? "https://www.youtube.com/feeds/videos.xml?channel_id=%s" : youtubeChannelRssUrl;
        String youtubePlaylistRssUrl = RemoteConfig.getInstance().getString("youtube_playlist_rss_url");
        String playlistTemplateUrl = TextUtils.isEmpty(youtubePlaylistRssUrl) ? "https://www.youtube.com/feeds/videos.xml?playlist_id=%s" : youtubePlaylistRssUrl;
        String templateUrl = isChannel ? channelTemplateUrl : playlistTemplateUrl;

        Connection builderRss = Jsoup.connect(String.format(templateUrl, uniqueId));
        // Content type and HTTP errors are ignored, so any response body is parsed instead of
        // throwing. The timeout is 30 s, i.e. 30000 ms.
        builderRss.ignoreContentType(true);
        builderRss.userAgent(AppConfig.getUserAgent(context));
        builderRss.ignoreHttpErrors(true);
        builderRss.timeout((int)TimeUnit.SECONDS.toMillis(30));
        Element xml = builderRss.get();
        long pubDate;
        String guid, link, dateString, title;
        ArrayList<VideoEntity> videoItems = new ArrayList<>();
        VideoEntity videoItem;
        // Only Atom entries are read differently from RSS and RDF items
        boolean isAtom = false;
        // Formats are tried in order: RSS channel/item, Atom feed/entry, RDF rdf:rdf/item, then
        // feed/item, and the first non-empty match wins. The ns|tag form is Jsoup's selector for a
        // namespaced tag.
        Elements itemNodes = xml.select("channel").select("item");

        if (itemNodes.isEmpty()) {
            itemNodes = xml.select("feed").select("entry");

            if (!itemNodes.isEmpty())
                isAtom = true;

            if (itemNodes.isEmpty()) {
                itemNodes = xml.select("rdf|rdf").select("item");

                if (itemNodes.isEmpty())
                    itemNodes = xml.select("feed").select("item");
            }
        }

        DecimalFormat decimalFormat = new DecimalFormat("#,###,###,###,###");

        for (int i = 0; i < itemNodes.size(); i++) {
            try {
                Element itemNode = itemNodes.get(i);
                guid = link = dateString = title = "";
                pubDate = 0;
                String viewCount = "", thumbnail = "";
                // The video ID comes from yt:videoId, else from the id text with its "yt:video:"
                // prefix removed, else from the item's link through ElementHelper.getVideoId. It
                // can still end up empty.
                Element tempNode = itemNode.selectFirst("yt|videoId");
                if (tempNode != null)
                    link = tempNode.text();

                if (TextUtils.isEmpty(link)) {
                    tempNode = itemNode.selectFirst("id");
                    if (tempNode != null)
                        link = tempNode.text().replace("yt:video:", "");
                }

                guid = link;

                if (TextUtils.isEmpty(guid)) {
                    String videoId = ElementHelper.getVideoId(RssFeedParser.link(itemNode, !isAtom));
                    if (!TextUtils.isEmpty(videoId))
                        guid = videoId;
                }

                title = RssFeedParser.childText("title", itemNode);
                String channelTitle = RssFeedParser.author(itemNode, !isAtom);

                // Date parsing >>
                dateString = RssFeedParser.dateText(itemNode);
                if (!TextUtils.isEmpty(dateString))
                    pubDate = DateUtils.parseDateToMillis(dateString, false);
                // A result of 0, from a missing or unparseable date, is replaced with the current
                // time, while date keeps the raw text.
                if (pubDate == 0)
                    pubDate = System.currentTimeMillis();
                // Date parsing <<

                // Video thumbnail >>
                tempNode = itemNode.selectFirst("media|thumbnail");
                if (tempNode != null)
                    thumbnail = tempNode.attr("url");
                // Without a media:thumbnail URL, a URL is built from the video ID; an empty ID
                // leaves the thumbnail empty.
                if (TextUtils.isEmpty(thumbnail) && !TextUtils.isEmpty(guid))
                    thumbnail = String.format("http://img.youtube.com/vi/%s/0.jpg", guid);
                // Video thumbnail <<

                // Video views >>
                tempNode = itemNode.selectFirst("media|statistics");
                if (tempNode != null) {
                    viewCount = tempNode.attr("views");

                    try { viewCount = AppUtils.formatNumber(decimalFormat, viewCount); }
                    catch (Exception ignored) { }
                }
                // Video views <<

                videoItem = new VideoEntity();
                // Feed entries set no channel ID, duration or live flag. For a video already
                // stored, saveVideos still keeps the stored duration.
                videoItem.kindId = kindId;
                videoItem.videoId = guid;
                videoItem.title = title;
                videoItem.channel = channelTitle;
                videoItem.date = dateString;
                videoItem.dateMillis = pubDate;
                videoItem.views = viewCount;
                videoItem.thumbUrl = thumbnail;
                videoItems.add(videoItem);
            }
            catch (Exception ignored) { }
        }

        // Nothing is written when the feed had no entries or every entry failed.
        if (!videoItems.isEmpty())
            saveVideos(appComponent, videoItems);
    }
    // </editor-fold>
}
