/*
 * Runs a YouTube search in the background and stores the matching videos in the local database.
 * doWork first calls the search endpoint for up to 20 results, using the page token kept in Prefs
 * when the input asks for more. It then saves the response's next token back to Prefs, collects
 * the video ids, and fetches their details in one second request. buildVideoList turns those
 * details into VideoEntity rows, which are inserted through the app component's video DAO. A
 * first-page search that ends with no rows fails with output flagging is_search_with_webview,
 * while a load-more run that finds nothing still reports success.
 */
package feed.reader.app.service.modules.youtube;

import android.content.Context;
import android.text.TextUtils;

import androidx.work.Data;
import androidx.work.ListenableWorker;
import androidx.work.Worker;
import androidx.work.WorkerParameters;

import feed.reader.app.AppComponent;

import retrofit2.Response;

import feed.reader.app.MyApplication;
import feed.reader.app.api.youtube.YoutubeRestClient;
import feed.reader.app.api.youtube.model.search.SearchItem;
import feed.reader.app.api.youtube.model.search.SearchItemId;
import feed.reader.app.api.youtube.model.search.YoutubeSearch;
import feed.reader.app.api.youtube.model.videos.ContentDetails;
import feed.reader.app.api.youtube.model.videos.High;
import feed.reader.app.api.youtube.model.videos.Item;
import feed.reader.app.api.youtube.model.videos.Maxres;
import feed.reader.app.api.youtube.model.videos.Snippet;
import feed.reader.app.api.youtube.model.videos.Standard;
import feed.reader.app.api.youtube.model.videos.Statistics;
import feed.reader.app.api.youtube.model.videos.Thumbnails;
import feed.reader.app.api.youtube.model.videos.Video;

import feed.reader.app.db.VideoEntity;

import app.core.AppConfig;
import app.core.AppUtils;
import app.core.DateUtils;
import app.core.Prefs;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class YoutubeSearchWorker extends Worker {
  public YoutubeSearchWorker(
      Context context,
      WorkerParameters params) {
    super(context, params);
  }

  @Override
  public final ListenableWorker.Result doWork() {
    try {
      Context context = getApplicationContext();
      // The application context must be MyApplication; any other type throws here and ends in the
      // catch below as a plain failure.
      AppComponent appComponent = ((MyApplication) context).getAppComponent();
      String search_query = getInputData().getString("search_query");
      boolean is_load_more = getInputData().getBoolean("is_load_more", false);

      // Read before the request so that a load-more call can continue from the page after the last
      // one fetched.
      String next_page_token = Prefs.getYoutubeNextPageToken(context);

      String apikey = AppConfig.getApiDeveloperKey();

      // Region sent with the search; an empty country code falls back to US.
      String area = AppUtils.getCountryCode(context);
      if (TextUtils.isEmpty(area)) {
        area = "US";
      }

      Response<YoutubeSearch> response;
      // A load-more request with no stored token, e.g. after the last page stored "", repeats a
      // first-page request instead of failing.
      if (is_load_more && !TextUtils.isEmpty(next_page_token)) {
        response = YoutubeRestClient.getYoutubeInterface().getSearchedVideos(
            search_query, apikey, area, next_page_token, 20
        ).execute();
      } else {
        response = YoutubeRestClient.getYoutubeInterface().getSearchedVideos(
            search_query, apikey, area, 20
        ).execute();
      }

      // Stays null when the search fails or has no body, and becomes an empty list when no item
      // carries a video id; the check below treats both the same.
      ArrayList<String> idsList = null;

      if (response.isSuccessful()) {
        YoutubeSearch youtubeSearch = response.body();
        if (youtubeSearch != null) {
          // The token from this response replaces the stored one. A missing token is stored as "",
          // so no further load more is enqueued (SearchViewModel.loadMore).
          String _next_page_token = youtubeSearch.nextPageToken;
          String prefs_next_page_token = Prefs.getYoutubeNextPageToken(context);
          if (!TextUtils.isEmpty(_next_page_token)) {
            // The stored token is only rewritten when it differs, ignoring case, from the new one.
            if (!prefs_next_page_token.equalsIgnoreCase(_next_page_token)) {
              Prefs.setYoutubeNextPageToken(context, _next_page_token);
            }
          } else {
            Prefs.setYoutubeNextPageToken(context, "");
          }

          idsList = new ArrayList<>();
          List<SearchItem> searchItems = youtubeSearch.items;
          if (searchItems != null && !searchItems.isEmpty()) {
            for (SearchItem searchItem : searchItems) {
              // Items without an id object or with an empty videoId are skipped, so idsList can
              // end empty even when the response has items.
              SearchItemId searchItemId = searchItem.id;
              if (searchItemId == null) {
                continue;
              }
              String videoId = searchItemId.videoId;
              if (!TextUtils.isEmpty(videoId)) {
                idsList.add(videoId);
              }
            }
          }
        }
      }

      if (idsList != null && !idsList.isEmpty()) {
        // All ids go in one details request as a comma list, e.g. ids a and b become "a,b".
        String ids = TextUtils.join(",", idsList);

        Response<Video> videoResponse = YoutubeRestClient.getYoutubeInterface().getVideoDetails(
            ids, apikey
        ).execute();

        if (videoResponse.isSuccessful()) {
          Video video = videoResponse.body();
          if (video != null) {
            ArrayList<VideoEntity> videoItems = buildVideoList(video);
            // When details came back but every item failed to map, a first search fails the same
            // way as an empty search.
            if (!videoItems.isEmpty()) {
              appComponent.database.videoDao().insertAll(videoItems);
            } else {
              if (!is_load_more) {
                Data data = createWebviewInputData();
                return new ListenableWorker.Result.Failure(data);
              }
            }
          } else {
            if (!is_load_more) {
              Data data = createWebviewInputData();
              return new ListenableWorker.Result.Failure(data);
            }
          }
        } else {
          if (!is_load_more) {
            Data data = createWebviewInputData();
            return new ListenableWorker.Result.Failure(data);
          }
        }
      } else {
        // For load more, each of these empty or failed outcomes falls through to Success without
        // writing to the database.
        if (!is_load_more) {
          Data data = createWebviewInputData();
          return new ListenableWorker.Result.Failure(data);
        }
      }
    } catch (Exception e) {
      // Any thrown error, including one from the network calls, clears the searching flag and
      // fails with empty output, so no webview flag is set.
      Prefs.setYoutubeSearching(getApplicationContext(), false);
      return new ListenableWorker.Result.Failure();
    }

    // Reached after rows were inserted, or after a load-more run that found nothing.
    Prefs.setYoutubeSearching(getApplicationContext(), false);
    return new ListenableWorker.Result.Success();
  }

  /**
   * Builds the output of a failed first-page search: a single boolean is_search_with_webview set
   * to true.
   */
  public static Data createWebviewInputData() {
    Map<String, Object> inputData = new HashMap<>();
    inputData.put("is_search_with_webview", true);
    Data data = new Data(inputData);
    Data.toByteArrayInternal(data);
    return data;
  }

  /**
   * Maps each details item to a VideoEntity. An item that throws while mapping, e.g. one with no
   * snippet, is dropped and the rest are kept. Missing optional parts leave empty strings.
   */
  public static ArrayList<VideoEntity> buildVideoList(Video video) {
    ArrayList<VideoEntity> videos = new ArrayList<>();

    // The pattern groups digits by threes, e.g. 1234567 formats as 1,234,567.
    final DecimalFormat formatter = new DecimalFormat("#,###,###,###,###");

    List<Item> listVideos = video.items;
    if (listVideos != null && !listVideos.isEmpty()) {
      for (Item item : listVideos) {

        // Defaults used when an optional part of the item is absent: empty strings, time 0 and not
        // live.
        String publishedAt = "";
        String channelTitle = "";
        String duration = "";
        String viewCount = "";
        String thumbnailUrl = "";
        String channelId = "";
        long publishedTime = 0L;
        boolean isLive = false;

        try {
          // video item
          VideoEntity videoItem = new VideoEntity();

          // snippet
          Snippet snippet = item.snippet;
          publishedAt = snippet.publishedAt;
          String liveBroadcastContent = snippet.liveBroadcastContent;
          // The publishedAt string is parsed to a millisecond time for dateMillis, while the raw
          // string is kept for date.
          publishedTime = DateUtils.parseDateToMillis(publishedAt, true);
          // Live is detected only from liveBroadcastContent equal to live in any case; such an
          // item later gets the duration LIVE.
          if (!TextUtils.isEmpty(liveBroadcastContent)
              && liveBroadcastContent.equalsIgnoreCase("live")) {
            isLive = true;
          }

          // channel
          if (!TextUtils.isEmpty(item.snippet.channelId)) {
            channelId = snippet.channelId;
            channelTitle = snippet.channelTitle;
          }

          // duration
          ContentDetails contentDetails = item.contentDetails;
          if (contentDetails != null) {
            duration = DateUtils.formatDuration(contentDetails.duration);
            if (!TextUtils.isEmpty(duration)) {
              // Splits the formatted duration on colons to test its first field, then cuts one
              // leading zero, so "05:30" becomes "5:30" and "00:45" becomes "0:45".
              String[] time = TextUtils.split(duration, "\\:");
              if (time != null && time.length > 0) {
                if (time[0].startsWith("0")) {
                  duration = duration.substring(1);
                }
              }
            }
          }
          // Placed after the duration step so that a live item shows LIVE whatever length its
          // details report.
          if (isLive) {
            duration = "LIVE";
          }

          // statistics
          Statistics statistics = item.statistics;

          if (statistics != null) {
            viewCount = statistics.viewCount;
            if (!TextUtils.isEmpty(viewCount)) {
              try {
                // If formatting throws, the raw count string from the API is kept.
                viewCount = AppUtils.formatNumber(formatter, viewCount);
              } catch (Exception ignored) {
              }
            }
          }

          // thumbnails
          Thumbnails thumbnails = snippet.thumbnails;
          // The thumbnail is picked in the order maxres, standard, high; with none of them the URL
          // stays empty.
          if (thumbnails != null) {
            Maxres maxres = thumbnails.maxres;
            if (maxres != null) {
              thumbnailUrl = maxres.url;
            } else {
              Standard standard = thumbnails.standard;
              if (standard != null) {
                thumbnailUrl = standard.url;
              } else {
                High high = thumbnails.high;
                if (high != null) {
                  thumbnailUrl = high.url;
                }
              }
            }
          }

          // id
          videoItem.videoId = item.id;

          // main content
          videoItem.title = snippet.title;

          // footer
          videoItem.channel = channelTitle;
          videoItem.channelId = channelId;
          videoItem.date = publishedAt;
          videoItem.dateMillis = publishedTime;
          // Stored as an int flag: 1 for live, 0 otherwise.
          videoItem.isLive = isLive ? 1 : 0;
          videoItem.duration = duration;
          videoItem.views = viewCount;

          // thumbnail
          videoItem.thumbUrl = thumbnailUrl;

          videos.add(videoItem);
        } catch (Exception ignored) {
        }
      }
    }
    return videos;
  }
}
