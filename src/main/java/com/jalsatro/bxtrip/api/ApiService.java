/*
 * Retrofit interface. Each method declares one HTTP call relative to the base URL of the Retrofit
 * instance that creates it, and returns a Call for the caller to enqueue, as ChannelDialogFragment
 * does with getChannelList through RequestManager. Most methods POST a Map as the body and read
 * the reply as a raw Map. Others GET with query parameters, send multipart part maps, or read
 * typed beans such as HostBean<T>. Some paths are shared by two or three methods, so changing a
 * path or its body keys affects every method on it.
 */
package com.jalsatro.bxtrip.api;

import com.jalsatro.bxtrip.bean.HostBean;
import com.jalsatro.bxtrip.bean.InterestUserBean;
import com.jalsatro.bxtrip.bean.Likeage;
import com.jalsatro.bxtrip.bean.PopularRankingBean;
import com.jalsatro.bxtrip.bean.RankingBean;
import com.jalsatro.bxtrip.bean.RecommendTabBean;
import com.jalsatro.bxtrip.bean.RecommendTalkBean;
import com.jalsatro.bxtrip.bean.SearchFastPhotoBean;
import com.jalsatro.bxtrip.bean.SearchGoodsResultBean;
import com.jalsatro.bxtrip.bean.SearchVideoResultBean;
import com.jalsatro.bxtrip.bean.ShootDetail;
import com.jalsatro.bxtrip.bean.SnapshotCollectionListBean;
import com.jalsatro.bxtrip.bean.TravelGoodsDestinationRecommendGoods;
import com.jalsatro.bxtrip.bean.TravelGoodsRecommendGoods;
import com.jalsatro.bxtrip.bean.WayvMyInviteBean;
import com.jalsatro.bxtrip.bean.WayvPlayUrlBean;

import java.util.List;
import java.util.Map;

import okhttp3.RequestBody;
import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.PartMap;
import retrofit2.http.Query;

/**
 * The app's server calls. Every reply is the envelope {code ("00000" on success), msg, data}.
 * Two names for one action share one path.
 */
public interface ApiService {

    // account
    @POST("user/authCode")
    Call<Map<String, Object>> getAuthCode(@Body Map<String, Object> params);

    /**
     * Same POST and body as getAuthCode, so both names send an identical request.
     */
    @POST("user/authCode")
    Call<Map<String, Object>> validatePhone(@Body Map<String, Object> params);

    /**
     * The reply is read as a raw Map, so the caller checks code and reads data itself.
     */
    @POST("user/loginByCode")
    Call<Map<String, Object>> loginByCode(@Body Map<String, Object> params);

    @POST("user/login")
    Call<Map<String, Object>> accountLogin(@Body Map<String, Object> params);

    @POST("user/wechatLogin")
    Call<Map<String, Object>> wechatLogin(@Body Map<String, Object> params);

    @POST("user/bindWechat")
    Call<Map<String, Object>> bindWechat(@Body Map<String, Object> params);

    @POST("user/refreshToken")
    Call<Map<String, Object>> refreshToken(@Body Map<String, Object> params);

    /**
     * getUserInfo and getMyIndex share user/info, so a change to its body keys affects both
     * callers.
     */
    @POST("user/info")
    Call<Map<String, Object>> getUserInfo(@Body Map<String, Object> params);

    @POST("user/info")
    Call<Map<String, Object>> getMyIndex(@Body Map<String, Object> params);

    @POST("user/logout")
    Call<Map<String, Object>> logout(@Body Map<String, Object> params);

    @POST("user/setPassword")
    Call<Map<String, Object>> setPassword(@Body Map<String, Object> params);

    @POST("user/update")
    Call<Map<String, Object>> updateUserInfo(@Body Map<String, Object> params);

    /**
     * Multipart upload: each map entry becomes one part named by its key, while userName and
     * titleKey go in the query string. Retrofit leaves out a query parameter whose value is null.
     */
    @Multipart
    @POST("user/headImage")
    Call<Map<String, Object>> uploadHeadImage(@PartMap Map<String, RequestBody> params,
                                              @Query("userName") String userName, @Query("titleKey") String titleKey);

    /**
     * getAchievementInfo and queryAchievement share user/achievement.
     */
    @POST("user/achievement")
    Call<Map<String, Object>> getAchievementInfo(@Body Map<String, Object> params);

    @POST("user/achievement")
    Call<Map<String, Object>> queryAchievement(@Body Map<String, Object> params);

    // follows, fans, friends, blacklist
    @POST("user/follow")
    Call<Map<String, Object>> follow(@Body Map<String, Object> params);

    /**
     * follow, followVideo and followUser all post to user/follow. Each sends the map as given, so
     * the target depends only on the keys the caller puts in it.
     */
    @POST("user/follow")
    Call<Map<String, Object>> followVideo(@Body Map<String, Object> params);

    @POST("user/follow")
    Call<Map<String, Object>> followUser(@Body Map<String, Object> params);

    /**
     * unfollow, unfollowVideo and cancelFollow share user/unfollow in the same way.
     */
    @POST("user/unfollow")
    Call<Map<String, Object>> unfollow(@Body Map<String, Object> params);

    @POST("user/unfollow")
    Call<Map<String, Object>> unfollowVideo(@Body Map<String, Object> params);

    @POST("user/unfollow")
    Call<Map<String, Object>> cancelFollow(@Body Map<String, Object> params);

    /**
     * For these list calls any paging or filter keys travel inside the map; this interface fixes
     * none.
     */
    @POST("user/fans")
    Call<Map<String, Object>> getFansList(@Body Map<String, Object> params);

    @POST("user/follows")
    Call<Map<String, Object>> getFollowList(@Body Map<String, Object> params);

    @POST("user/friends")
    Call<Map<String, Object>> getFriendList(@Body Map<String, Object> params);

    @POST("user/blacklist")
    Call<Map<String, Object>> getBlacklist(@Body Map<String, Object> params);

    @POST("user/blacklist/add")
    Call<Map<String, Object>> addBlacklist(@Body Map<String, Object> params);

    /**
     * Posts to user/blacklist/remove, beside addBlacklist's user/blacklist/add.
     */
    @POST("user/blacklist/remove")
    Call<Map<String, Object>> cancelVideoBlacklist(@Body Map<String, Object> params);

    // messages
    @POST("message/likes")
    Call<Map<String, Object>> getMyLikeList(@Body Map<String, Object> params);

    @POST("message/comments")
    Call<Map<String, Object>> getMyComments(@Body Map<String, Object> params);

    // videos
    @POST("video/recommend")
    Call<Map<String, Object>> getAllVideos(@Body Map<String, Object> params);

    /**
     * Parameterless GET. getChannelList reads the same path, and ChannelDialogFragment builds its
     * tabs from that reply's data list.
     */
    @GET("video/types")
    Call<Map<String, Object>> getVideoTypes();

    @GET("video/types")
    Call<Map<String, Object>> getChannelList();

    @POST("video/byType")
    Call<Map<String, Object>> getVideoListByType(@Body Map<String, Object> params);

    /**
     * getVideoList, getUserVideoList and getMyWorksVideoList share video/userList. Whose videos
     * come back rests on the map sent.
     */
    @POST("video/userList")
    Call<Map<String, Object>> getVideoList(@Body Map<String, Object> params);

    @POST("video/userList")
    Call<Map<String, Object>> getUserVideoList(@Body Map<String, Object> params);

    @POST("video/userList")
    Call<Map<String, Object>> getMyWorksVideoList(@Body Map<String, Object> params);

    /**
     * collectVideo and getCollectionVideoList share video/collectedList, and likeVideo and
     * getMyLikeVideos share video/likedList. video/collect and video/like are separate paths.
     */
    @POST("video/collectedList")
    Call<Map<String, Object>> collectVideo(@Body Map<String, Object> params);

    @POST("video/collectedList")
    Call<Map<String, Object>> getCollectionVideoList(@Body Map<String, Object> params);

    @POST("video/likedList")
    Call<Map<String, Object>> likeVideo(@Body Map<String, Object> params);

    @POST("video/likedList")
    Call<Map<String, Object>> getMyLikeVideos(@Body Map<String, Object> params);

    @POST("video/followed")
    Call<Map<String, Object>> getFollowedVideos(@Body Map<String, Object> params);

    @POST("video/byScenic")
    Call<Map<String, Object>> getVideosByScenicSpot(@Body Map<String, Object> params);

    @POST("video/byCity")
    Call<Map<String, Object>> getCityVideoList(@Body Map<String, Object> params);

    @POST("video/info")
    Call<Map<String, Object>> getVideoInfoById(@Body Map<String, Object> params);

    /**
     * searchResults posts to the same path but reads the reply as HostBean<SearchVideoResultBean>,
     * not as a Map.
     */
    @POST("video/search")
    Call<Map<String, Object>> searchVideos(@Body Map<String, Object> params);

    /**
     * likeUser and like share video/like.
     */
    @POST("video/like")
    Call<Map<String, Object>> likeUser(@Body Map<String, Object> params);

    @POST("video/like")
    Call<Map<String, Object>> like(@Body Map<String, Object> params);

    @POST("video/collect")
    Call<Map<String, Object>> getCollection(@Body Map<String, Object> params);

    /**
     * relayVideo and addShareRecord share video/share.
     */
    @POST("video/share")
    Call<Map<String, Object>> relayVideo(@Body Map<String, Object> params);

    @POST("video/share")
    Call<Map<String, Object>> addShareRecord(@Body Map<String, Object> params);

    @POST("video/delete")
    Call<Map<String, Object>> deleteVideo(@Body Map<String, Object> params);

    /**
     * queryComments and getComments share video/comment/list. removeComment and deleteComment
     * share video/comment/delete.
     */
    @POST("video/comment/list")
    Call<Map<String, Object>> queryComments(@Body Map<String, Object> params);

    @POST("video/comment/list")
    Call<Map<String, Object>> getComments(@Body Map<String, Object> params);

    @POST("video/comment/add")
    Call<Map<String, Object>> commentVideo(@Body Map<String, Object> params);

    @POST("video/comment/delete")
    Call<Map<String, Object>> removeComment(@Body Map<String, Object> params);

    @POST("video/comment/delete")
    Call<Map<String, Object>> deleteComment(@Body Map<String, Object> params);

    @POST("video/report/reasons")
    Call<Map<String, Object>> getReportReasonList(@Body Map<String, Object> params);

    @POST("video/report")
    Call<Map<String, Object>> saveReport(@Body Map<String, Object> params);

    @GET("video/topics")
    Call<Map<String, Object>> getVideoTopics();

    /**
     * Only a part map and no query: every value, whether file or text, must be a RequestBody keyed
     * by its part name.
     */
    @Multipart
    @POST("video/publish")
    Call<Map<String, Object>> publishVideo(@PartMap Map<String, RequestBody> params);

    // search
    @GET("search/hotWords")
    Call<Map<String, Object>> getHotSearch();

    /**
     * getHotSearch and getHotWords share search/hotWords.
     */
    @GET("search/hotWords")
    Call<Map<String, Object>> getHotWords();

    /**
     * The typed text goes in the like query parameter. getLikeages sends the same request but
     * reads it into HostBean<List<Likeage>>.
     */
    @GET("search/guessWords")
    Call<Map<String, Object>> getGuessWords(@Query("like") String like);

    @GET("search/guessWords")
    Call<HostBean<List<Likeage>>> getLikeages(@Query("like") String like);

    @POST("video/search")
    Call<HostBean<SearchVideoResultBean>> searchResults(@Body Map<String, Object> params);

    /**
     * get() further down posts to this same path but reads a raw Map.
     */
    @POST("mall/goods/search")
    Call<HostBean<SearchGoodsResultBean>> searchGoods(@Body Map<String, Object> params);

    @POST("snapshot/search")
    Call<HostBean<List<SearchFastPhotoBean>>> searchSnapshots(@Body Map<String, Object> params);

    @POST("snapshot/detail")
    Call<HostBean<ShootDetail>> getShootDetail(@Body Map<String, Object> params);

    @GET("search/home/tabs")
    Call<Map<String, Object>> getSearchHomeTabs();

    @POST("search/home/content")
    Call<Map<String, Object>> getSearchHomeContent(@Body Map<String, Object> params);

    /**
     * Reads the whole reply as InterestUserBean, not wrapped in HostBean.
     */
    @POST("search/home/interestUsers")
    Call<InterestUserBean> getInterestUsers(@Body Map<String, Object> params);

    // chat rooms
    @POST("chatroom/list")
    Call<Map<String, Object>> getChatroomList(@Body Map<String, Object> params);

    /**
     * The only body typed Map<String, String>, so every value must already be a string.
     */
    @POST("chatroom/create")
    Call<Map<String, Object>> createChatroom(@Body Map<String, String> params);

    @POST("chatroom/delete")
    Call<Map<String, Object>> deleteChatRoom(@Body Map<String, Object> params);

    /**
     * chatRoomInOut and pushChatroomInOutMessage share chatroom/inOut.
     */
    @POST("chatroom/inOut")
    Call<Map<String, Object>> chatRoomInOut(@Body Map<String, Object> params);

    @POST("chatroom/inOut")
    Call<Map<String, Object>> pushChatroomInOutMessage(@Body Map<String, Object> params);

    @POST("chatroom/members")
    Call<Map<String, Object>> getChatRoomMembers(@Body Map<String, Object> params);

    @POST("chatroom/videos")
    Call<Map<String, Object>> getChatRoomVideos(@Body Map<String, Object> params);

    @POST("chatroom/videos/add")
    Call<Map<String, Object>> addChatroomVideo(@Body Map<String, Object> params);

    @POST("chatroom/videos/delete")
    Call<Map<String, Object>> deleteChatRoomVideo(@Body Map<String, Object> params);

    // flights
    @GET("flight/byCode")
    Call<Map<String, Object>> getFlightInfoByCode(@Query("userName") String uid, @Query("flightNo") String flightNo,
                                                  @Query("date") String date);

    /**
     * The int parameters are always sent. For example, pageSize 20 and pageNo 1 add
     * pageSize=20&pageNo=1 to the query string, while a null String parameter is left out. In
     * getFlightInfoByCode above, the uid argument is sent as userName.
     */
    @GET("flight/byPlace")
    Call<Map<String, Object>> getFlightInfoByPlace(@Query("userName") String userName, @Query("pageSize") int pageSize,
                                                   @Query("pageNo") int pageNo, @Query("date") String date,
                                                   @Query("dptCode") String dptCode, @Query("desCode") String desCode,
                                                   @Query("timeSlot") int timeSlot, @Query("company") String company);

    @POST("flight/follow")
    Call<Map<String, Object>> followFlightDynamic(@Body Map<String, Object> params);

    @GET("flight/cities")
    Call<Map<String, Object>> getFlightCities();

    /**
     * The four channel queries differ only in path and in the isReturn parameter that the return
     * variants add. type and status pass through as strings.
     */
    @GET("flight/channels")
    Call<Map<String, Object>> getAllChannels(@Query("type") String type, @Query("status") String status);

    @GET("flight/channels/international")
    Call<Map<String, Object>> getInternationalChannels(@Query("type") String type, @Query("status") String status);

    @GET("flight/channels/return")
    Call<Map<String, Object>> getChannelsWithReturn(@Query("type") String type, @Query("status") String status,
                                                    @Query("isReturn") String isReturn);

    @GET("flight/channels/international/return")
    Call<Map<String, Object>> getInternationalChannelsWithReturn(@Query("type") String type, @Query("status") String status,
                                                                 @Query("isReturn") String isReturn);

    /**
     * Java names differ from query names here and in the calls below: fromCity is sent as
     * fromCityName and toCity as toCityName.
     */
    @GET("flight/priceLine")
    Call<Map<String, Object>> getPriceLine(@Query("fromCityCode") String fromCityCode, @Query("fromCityName") String fromCity,
                                           @Query("toCityCode") String toCityCode, @Query("toCityName") String toCity,
                                           @Query("flightDate") String flightDate, @Query("channelCode") String channelCode,
                                           @Query("cabinType") String cabinType);

    /**
     * The one-way parameter set plus returnDate.
     */
    @GET("flight/priceLine/return")
    Call<Map<String, Object>> getPriceLineWithReturn(@Query("fromCityCode") String fromCityCode, @Query("fromCityName") String fromCity,
                                                     @Query("toCityCode") String toCityCode, @Query("toCityName") String toCity,
                                                     @Query("flightDate") String flightDate, @Query("returnDate") String returnDate,
                                                     @Query("channelCode") String channelCode, @Query("cabinType") String cabinType);

    /**
     * flightNos carries the flight numbers as one string. The caller decides how several are
     * joined.
     */
    @GET("flight/detail")
    Call<Map<String, Object>> getOneWayDetail(@Query("fromCityCode") String fromCityCode, @Query("fromCityName") String fromCity,
                                              @Query("toCityCode") String toCityCode, @Query("toCityName") String toCity,
                                              @Query("flightDate") String flightDate, @Query("flightNos") String flightNos);

    /**
     * Adds returnDate and returnFlightNos to the one-way detail query.
     */
    @GET("flight/detail/return")
    Call<Map<String, Object>> getRoundTripDetail(@Query("fromCityCode") String fromCityCode, @Query("fromCityName") String fromCity,
                                                 @Query("toCityCode") String toCityCode, @Query("toCityName") String toCity,
                                                 @Query("flightDate") String flightDate, @Query("returnDate") String returnDate,
                                                 @Query("flightNos") String flightNos, @Query("returnFlightNos") String returnFlightNos);

    // fares, banners, tours
    @GET("price/special")
    Call<Map<String, Object>> getSpecialPrice(@Query("cityName") String cityName);

    @GET("price/special/detail")
    Call<Map<String, Object>> getSpecialPriceDetail(@Query("fromCityCode") String fromCityCode, @Query("toCityCode") String toCityCode);

    /**
     * getSpecialPriceUrl and getBookingLink build the same GET on price/bookingLink with the same
     * eight parameters.
     */
    @GET("price/bookingLink")
    Call<Map<String, Object>> getSpecialPriceUrl(@Query("fromCityCode") String fromCityCode, @Query("fromCityName") String fromCity,
                                                 @Query("toCityCode") String toCityCode, @Query("toCityName") String toCity,
                                                 @Query("flightDate") String flightDate, @Query("channelId") String channelId,
                                                 @Query("toAirportCode") String toAirportCode, @Query("fromAirportCode") String fromAirportCode);

    @GET("price/bookingLink")
    Call<Map<String, Object>> getBookingLink(@Query("fromCityCode") String fromCityCode, @Query("fromCityName") String fromCity,
                                             @Query("toCityCode") String toCityCode, @Query("toCityName") String toCity,
                                             @Query("flightDate") String flightDate, @Query("channelId") String channelId,
                                             @Query("toAirportCode") String toAirportCode, @Query("fromAirportCode") String fromAirportCode);

    @GET("price/banners")
    Call<Map<String, Object>> getBanners();

    /**
     * Both ints are always sent. For example, limit 10 and start 20 give limit=10&start=20.
     */
    @GET("price/promotions")
    Call<Map<String, Object>> getPromotions(@Query("limit") int limit, @Query("start") int start);

    @GET("price/tours")
    Call<Map<String, Object>> getTravelList();

    @POST("price/reminds")
    Call<Map<String, Object>> getPriceRemindList(@Body Map<String, Object> params);

    @POST("price/reminds/delete")
    Call<Map<String, Object>> deletePriceRemind(@Body Map<String, Object> params);

    // cities and scenic spots
    @POST("city/list")
    Call<Map<String, Object>> getCities(@Body Map<String, Object> params);

    @POST("city/search")
    Call<Map<String, Object>> searchCities(@Body Map<String, Object> params);

    /**
     * getScenicByCity, getScenicsByCity and getCityScenics share scenic/byCity. searchScenic and
     * searchScenicByKeyword share scenic/search.
     */
    @POST("scenic/byCity")
    Call<Map<String, Object>> getScenicByCity(@Body Map<String, Object> params);

    @POST("scenic/byCity")
    Call<Map<String, Object>> getScenicsByCity(@Body Map<String, Object> params);

    @POST("scenic/byCity")
    Call<Map<String, Object>> getCityScenics(@Body Map<String, Object> params);

    @POST("scenic/search")
    Call<Map<String, Object>> searchScenic(@Body Map<String, Object> params);

    @POST("scenic/search")
    Call<Map<String, Object>> searchScenicByKeyword(@Body Map<String, Object> params);

    // my information: travellers, addresses, contacts, invoice titles, areas
    @POST("info/travellers")
    Call<Map<String, Object>> getTravellerList(@Body Map<String, Object> params);

    /**
     * Travellers, addresses and contacts each use a base list path with add, update, detail and
     * delete beneath it. Certificates have the same paths except detail.
     */
    @POST("info/travellers/add")
    Call<Map<String, Object>> addTraveller(@Body Map<String, Object> params);

    @POST("info/travellers/update")
    Call<Map<String, Object>> updateTraveller(@Body Map<String, Object> params);

    @POST("info/addresses")
    Call<Map<String, Object>> getAddressList(@Body Map<String, Object> params);

    @POST("info/addresses/add")
    Call<Map<String, Object>> addCommonAddress(@Body Map<String, Object> params);

    @POST("info/addresses/update")
    Call<Map<String, Object>> updateCommonAddress(@Body Map<String, Object> params);

    @POST("info/contacts")
    Call<Map<String, Object>> getContactPersonList(@Body Map<String, Object> params);

    @POST("info/contacts/add")
    Call<Map<String, Object>> addContact(@Body Map<String, Object> params);

    @POST("info/contacts/update")
    Call<Map<String, Object>> updateContact(@Body Map<String, Object> params);

    @POST("info/certificates")
    Call<Map<String, Object>> queryReplayCertificates(@Body Map<String, Object> params);

    @POST("info/certificates/add")
    Call<Map<String, Object>> addReplayCertificate(@Body Map<String, Object> params);

    @POST("info/certificates/update")
    Call<Map<String, Object>> updateReplayCertificate(@Body Map<String, Object> params);

    @POST("info/areas")
    Call<Map<String, Object>> getAreaList(@Body Map<String, Object> params);

    @POST("info/countries")
    Call<Map<String, Object>> getCountryList(@Body Map<String, Object> params);

    @POST("info/travellers/detail")
    Call<Map<String, Object>> getTravellerDetail(@Body Map<String, Object> params);

    @POST("info/travellers/delete")
    Call<Map<String, Object>> deleteTraveller(@Body Map<String, Object> params);

    @POST("info/addresses/detail")
    Call<Map<String, Object>> getAddressDetail(@Body Map<String, Object> params);

    @POST("info/addresses/delete")
    Call<Map<String, Object>> deleteCommonAddress(@Body Map<String, Object> params);

    @POST("info/contacts/detail")
    Call<Map<String, Object>> getContactDetail(@Body Map<String, Object> params);

    @POST("info/contacts/delete")
    Call<Map<String, Object>> deleteContact(@Body Map<String, Object> params);

    @POST("info/certificates/delete")
    Call<Map<String, Object>> deleteReplayCertificate(@Body Map<String, Object> params);

    // photo posts ("snapshots"): the lists, each read as a SnapshotCollectionListBean
    @POST("snapshot/userList")
    Call<SnapshotCollectionListBean> getMySnapshotList(@Body Map<String, Object> params);

    /**
     * getMySnapshotList and getUserShootList share snapshot/userList. All four list calls read the
     * reply straight into SnapshotCollectionListBean.
     */
    @POST("snapshot/userList")
    Call<SnapshotCollectionListBean> getUserShootList(@Body Map<String, Object> params);

    @POST("snapshot/collectedList")
    Call<SnapshotCollectionListBean> getSnapshotCollectionList(@Body Map<String, Object> params);

    @POST("snapshot/likedList")
    Call<SnapshotCollectionListBean> getLikedSnapshotList(@Body Map<String, Object> params);

    // a new photo post: its topics and tags, publishing it
    @GET("snapshot/talk/hot")
    Call<HostBean<List<RecommendTalkBean>>> getHotTalks();

    /**
     * Hot topics come from a parameterless GET and searched ones from a POST with a Map body. The
     * tag pair below follows the same pattern with RecommendTabBean.
     */
    @POST("snapshot/talk/search")
    Call<HostBean<List<RecommendTalkBean>>> searchTalks(@Body Map<String, Object> params);

    @GET("snapshot/tag/hot")
    Call<HostBean<List<RecommendTabBean>>> getHotTabs();

    @POST("snapshot/tag/search")
    Call<HostBean<List<RecommendTabBean>>> searchTabs(@Body Map<String, Object> params);

    /**
     * Multipart like publishVideo: every field is a RequestBody part keyed by its name.
     */
    @Multipart
    @POST("snapshot/publish")
    Call<Map<String, Object>> publishSnapshot(@PartMap Map<String, RequestBody> params);

    // orders, app version, mall goods
    @POST("order/pay")
    Call<Map<String, Object>> payOrder(@Body Map<String, Object> params);

    @POST("order/detail")
    Call<Map<String, Object>> getOrderDetail(@Body Map<String, Object> params);

    @POST("app/version")
    Call<Map<String, Object>> getLatestAppVersion(@Body Map<String, Object> params);

    /**
     * Posts to mall/goods/search like searchGoods, but returns a raw Map.
     */
    @POST("mall/goods/search")
    Call<Map<String, Object>> get(@Body Map<String, Object> params);

    @GET("mall/goods/recommend")
    Call<HostBean<TravelGoodsRecommendGoods>> getRecommendGoods();

    /**
     * Parameterless GET read into HostBean<TravelGoodsDestinationRecommendGoods>.
     */
    @GET("mall/destinations")
    Call<HostBean<TravelGoodsDestinationRecommendGoods>> getRecommendDestinations();

    // the travel-fund campaign
    @POST("activity/query")
    Call<Map<String, Object>> queryActivity(@Body Map<String, Object> params);

    @POST("activity/join")
    Call<Map<String, Object>> joinActivity(@Body Map<String, Object> params);

    @POST("activity/claim")
    Call<Map<String, Object>> claimFund(@Body Map<String, Object> params);

    /**
     * Sends a Map body to mall/goods/detail and reads a raw Map.
     */
    @POST("mall/goods/detail")
    Call<Map<String, Object>> post(@Body Map<String, Object> params);

    // "WayV" campaign
    @POST("wayv/support")
    Call<HostBean> supportIodl(@Body Map<String, Object> params);

    @POST("wayv/invite")
    Call<HostBean<WayvMyInviteBean>> getMyInvite(@Body Map<String, Object> params);

    @GET("wayv/invite/total")
    Call<HostBean<WayvMyInviteBean>> getInviteTotal();

    /**
     * HostBean has no type argument here or in supportIodl, so the reply's data has no declared
     * type.
     */
    @GET("wayv/checkPhone")
    Call<HostBean> checkPhone(@Query("phone") String phone);

    /**
     * userName is the only parameter and is left out when null.
     */
    @GET("wayv/popular")
    Call<HostBean<List<PopularRankingBean>>> getPopularRanking(@Query("userName") String userName);

    @GET("wayv/playUrl")
    Call<HostBean<WayvPlayUrlBean>> getPlayUrl();

    /**
     * POST with a Map body, read as HostBean<List<RankingBean>>.
     */
    @POST("wayv/ranking")
    Call<HostBean<List<RankingBean>>> getRankingList(@Body Map<String, Object> params);
}
