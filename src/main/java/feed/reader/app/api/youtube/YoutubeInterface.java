/*
 * Declares the YouTube Data API calls that Retrofit turns into GET requests against the base URL
 * chosen by YoutubeRestClient. Every endpoint sends a fields filter, so responses carry only what
 * the matching model classes map. Listing calls come in pairs: one fetches the opening page, and
 * the overload adds a pageToken, such as the nextPageToken the filter requests, to continue. Each
 * method returns a Call that sends nothing until executed or enqueued.
 */
package feed.reader.app.api.youtube;

import feed.reader.app.api.youtube.model.kind.YoutubeKind;
import feed.reader.app.api.youtube.model.playlistitems.Playlist;
import feed.reader.app.api.youtube.model.search.YoutubeSearch;
import feed.reader.app.api.youtube.model.search.channel.Channel;
import feed.reader.app.api.youtube.model.videos.Video;

import retrofit2.Call;
import retrofit2.http.GET;
import retrofit2.http.Query;

public interface YoutubeInterface {

    /**
     * The path is relative and is resolved against the base URL, so it must not start with a
     * slash; only id, kind and title come back.
     */
    @GET("channels?fields=items(id,kind,snippet/title)&part=snippet")
    Call<YoutubeKind> getChannelDetails(@Query("id") String channelId,
                                        @Query("key") String apiKey);

    /**
     * Uses the same narrow field set as the channel lookup, so both responses map into
     * YoutubeKind.
     */
    @GET("playlists?fields=items(id,kind,snippet/title)&part=snippet")
    Call<YoutubeKind> getPlaylistDetails(@Query("id") String playlistId,
                                         @Query("key") String apiKey);

    /**
     * Requests the snippet, contentDetails and statistics parts, but keeps only selected fields,
     * including three thumbnail sizes, duration and view count.
     */
    @GET("videos?fields=items(id,snippet(publishedAt,channelId,title,channelTitle,liveBroadcastContent,thumbnails(maxres,standard,high)),contentDetails/duration,statistics/viewCount)&part=snippet,contentDetails,statistics")
    Call<Video> getVideoDetails(@Query("id") String videoId,
                                @Query("key") String apiKey);

    /**
     * Lists a channel's videos newest first via order=date and returns only video ids, so details
     * need a separate getVideoDetails call; maxResults is a primitive and is always sent.
     */
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet&order=date")
    Call<Channel> getChannelVideos(@Query("channelId") String channelId,
                                   @Query("key") String apiKey,
                                   @Query("regionCode") String region,
                                   @Query("maxResults") int max);

    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet&order=date")
    Call<Channel> getChannelVideos(@Query("channelId") String channelId,
                                   @Query("key") String apiKey,
                                   @Query("regionCode") String region,
                                   @Query("pageToken") String pageToken,
                                   @Query("maxResults") int max);

    /**
     * Free-text search: no order parameter is sent, so the service's default ordering applies,
     * unlike the channel listing.
     */
    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet")
    Call<YoutubeSearch> getSearchedVideos(@Query("q") String searchQuery,
                                          @Query("key") String apiKey,
                                          @Query("regionCode") String region,
                                          @Query("maxResults") int max);


    @GET("search?type=video&fields=items/id/videoId,nextPageToken&part=snippet")
    Call<YoutubeSearch> getSearchedVideos(@Query("q") String searchQuery,
                                          @Query("key") String apiKey,
                                          @Query("regionCode") String region,
                                          @Query("pageToken") String pageToken,
                                          @Query("maxResults") int max);

    /**
     * Reads a playlist's entries, keeping only each entry's video id and the next-page token.
     */
    @GET("playlistItems?fields=items/contentDetails/videoId,nextPageToken&part=contentDetails")
    Call<Playlist> getPlaylistVideos(@Query("playlistId") String playlistId,
                                     @Query("key") String apiKey,
                                     @Query("regionCode") String region,
                                     @Query("maxResults") int max);

    @GET("playlistItems?fields=items/contentDetails/videoId,nextPageToken&part=contentDetails")
    Call<Playlist> getPlaylistVideos(@Query("playlistId") String playlistId,
                                     @Query("key") String apiKey,
                                     @Query("regionCode") String region,
                                     @Query("pageToken") String pageToken,
                                     @Query("maxResults") int max);
}
