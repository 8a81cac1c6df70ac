/*
 * Builds each endpoint address once, at class load, by putting a path after BaseUrl, which comes
 * from getBaseUrl and so from MyApplication's debug check. Because that check goes through
 * MyApplication.getInstance(), this class must not be loaded before MyApplication.onCreate has set
 * the instance. The endpoint strings are public and mutable, and they are not rebuilt if BaseUrl
 * changes later. getSocketUrl, by contrast, is worked out again on each call.
 */
package com.ixtaro.tennis.nb;

/**
 * @Description 所有的Http的请求链接配置类
 */

public class HttpUrlManager {

    /**
     * Created lazily by getInstance; the class holds no other instance state.
     */
    private static HttpUrlManager mHttpUrlManager;
    /**
     * Must stay above the endpoint fields: static initializers run in text order, so if it were
     * moved below them each endpoint would begin with "null" instead of the host.
     */
    public static String BaseUrl = getBaseUrl();

    /**
     * Endpoints differ only in the path after BaseUrl; for example, this one is BaseUrl followed
     * by "club/getRandomClubList", with no extra slash because BaseUrl already ends in one.
     */
    public static String getRandomClubList = BaseUrl + "club/getRandomClubList";
    public static String findClubInfos = BaseUrl + "club/findClubInfos";
    /**
     * Paths under the match/ segment share the same host and prefix as the club/ ones above.
     */
    public static String getEquipDetail = BaseUrl + "match/getEquipDetail";
    /**
     * The account/ segment is built the same way, so changing BaseUrl before class load moves all
     * of these together.
     */
    public static String setEquipDetail = BaseUrl + "account/setEquipDetail";
    /**
     * The friend/ segment is built the same way.
     */
    public static String getFriendByNickname = BaseUrl + "friend/getFriendByNickname";
    public static String getCurrentEquipment = BaseUrl + "match/getCurrentEquipment";
    public static String getEquipInfoList = BaseUrl + "match/getEquipInfoList";
    public static String deleteEquipment = BaseUrl + "account/deleteEquipment";
    public static String getClubActivityList = BaseUrl + "club/getClubActivityList";
    public static String getClubContestList = BaseUrl + "club/getClubContestList";
    public static String getInnerMatchInfo = BaseUrl + "club/getInnerMatchInfo";
    public static String getSeriesMatchs = BaseUrl + "club/getSeriesMatchs";
    public static String getClubTrainList = BaseUrl + "club/getClubTrainList";
    public static String getCurrentClubInfo = BaseUrl + "club/getCurrentClubInfo";
    public static String setClubRelation = BaseUrl + "club/setClubRelation";
    public static String addCommentItem = BaseUrl + "match/addCommentItem";
    public static String getClubMatchList = BaseUrl + "club/getClubMatchList";
    public static String getSearchClubMathList = BaseUrl + "match/getSearchClubMathList";
    public static String getPrivateContestList = BaseUrl + "club/getPrivateContestList";
    public static String getClubImmediateMatchs = BaseUrl + "club/getClubImmediateMatchs";
    /**
     * Any new endpoint must use the same BaseUrl-plus-path form to follow the debug or production
     * host choice.
     */
    public static String matchMobileBooks = BaseUrl + "friend/matchMobileBooks";
    public static String getContestList = BaseUrl + "match/getContestList";
    public static String confirmContestActive = BaseUrl + "match/confirmContestActive";
    public static String dateContestBySquare = BaseUrl + "match/dateContestBySquare";
    public static String getContestFriends = BaseUrl + "friend/getContestFriends";
    public static String getContestInfo = BaseUrl + "match/getContestInfo";
    public static String getChallengeUser = BaseUrl + "friend/getChallengeUser";
    public static String getFriendByShake = BaseUrl + "friend/getFriendByShake";
    public static String getMatchList = BaseUrl + "match/getMatchList";
    public static String confirmContestResult = BaseUrl + "match/confirmContestResult";
    public static String setContestResult = BaseUrl + "match/setContestResult";
    public static String setFeedback = BaseUrl + "account/setFeedback";
    public static String getShortMessageCode = BaseUrl + "account/getShortMessageCode";
    public static String resetPassword = BaseUrl + "account/resetPassword";
    public static String addFriendRelation = BaseUrl + "friend/addFriendRelation";
    public static String getUserHomePage = BaseUrl + "account/getUserHomePage";
    public static String cancelFriendRelation = BaseUrl + "friend/cancelFriendRelation";
    public static String checkMobileUser = BaseUrl + "account/checkMobileUser";
    public static String getCustPhoto = BaseUrl + "account/getCustPhoto";
    public static String getMailMessage = BaseUrl + "friend/getMailMessage";
    public static String setReadMessage = BaseUrl + "friend/setReadMessage";
    /**
     * Like every field here, this value is fixed when the class loads; later writes to BaseUrl do
     * not change it.
     */
    public static String getCurrentVersion = BaseUrl + "account/getCurrentVersion";
    public static String getVisitor = BaseUrl + "account/getVisitor";
    public static String getSquareInfo = BaseUrl + "match/getSquareInfo";
    public static String deleteSquareInfo = BaseUrl + "match/deleteSquareInfo";
    public static String getFriendMatchRank = BaseUrl + "friend/getFriendMatchRank";
    public static String getClubInfoList = BaseUrl + "club/getClubInfoList";
    public static String getCurrentEquipInfo = BaseUrl + "match/getCurrentEquipInfo";
    public static String createTempClub = BaseUrl + "club/createTempClub";
    public static String getFriendList = BaseUrl + "friend/getFriendList";
    public static String setUserSingleInfo = BaseUrl + "account/setUserSingleInfo";
    public static String sendDateContest = BaseUrl + "match/sendDateContest";
    public static String getMatchRankList = BaseUrl + "match/getMatchRankList";
    public static String registAccount = BaseUrl + "account/registAccount";
    public static String getClubFriendRelation = BaseUrl + "club/getClubFriendRelation";
    public static String appendTmpClubMember = BaseUrl + "club/appendTmpClubMember";
    public static String shareContestInfo = BaseUrl + "match/shareContestInfo";
    public static String getTempClubInfo = BaseUrl + "club/getTempClubInfo";
    public static String deleteTempClub = BaseUrl + "club/deleteTempClub";
    public static String getSquareInfoDetail = BaseUrl + "match/getSquareInfoDetail";
    public static String setGoodUserItem = BaseUrl + "match/setGoodUserItem";
    public static String getAccSequare = BaseUrl + "match/getAccSequare";
    public static String getEmitSquareDataList = BaseUrl + "match/getEmitSquareDataList";
    public static String setPublicMatch = BaseUrl + "account/setPublicMatch";
    public static String logout = BaseUrl + "account/logout";
    public static String modifyPassword = BaseUrl + "account/modifyPassword";
    public static String getUserInfo = BaseUrl + "account/getUserInfo";
    public static String uploadFiles = BaseUrl + "account/uploadFiles";
    public static String setRelationFriend = BaseUrl + "friend/setRelationFriend";
    public static String getCreditList = BaseUrl + "account/getCreditList";
    public static String getCreditItemInfo = BaseUrl + "account/getCreditItemInfo";
    public static String getClubMemberList = BaseUrl + "club/getClubMemberList";
    public static String getCollectionList = BaseUrl + "friend/getCollectionList";
    public static String addCollection = BaseUrl + "friend/addCollection";
    public static String deleteCollectionItem = BaseUrl + "friend/deleteCollectionItem";
    public static String getEmitMessageQuantity = BaseUrl + "friend/getEmitMessageQuantity";
    public static String payCurrentMatchFee = BaseUrl + "match/payCurrentMatchFee";
    public static String getCurrentMatchGroup = BaseUrl + "match/getCurrentMatchGroup";
    public static String getCurrentMatchCondition = BaseUrl + "match/getCurrentMatchCondition";
    public static String getClubMatchDetail = BaseUrl + "club/getClubMatchDetail";
    public static String enterClubContest = BaseUrl + "club/enterClubContest";
    public static String getCreateTeamList = BaseUrl + "club/getCreateTeamList";
    public static String getPayOrderList = BaseUrl + "club/getPayOrderList";
    public static String getPayOrderInformation = BaseUrl + "club/getPayOrderInformation";
    public static String createClubTBMatch = BaseUrl + "club/createClubTBMatch";
    public static String getCreatePrivateMatchs = BaseUrl + "club/getCreatePrivateMatchs";
    public static String getBattleRecord = BaseUrl + "club/getBattleRecord";
    public static String getClubPhotos = BaseUrl + "club/getClubPhotos";
    public static String getClubTeams = BaseUrl + "club/getClubTeams";
    /**
     * Only these two fields use the wxapi/ segment; they still hang off the same BaseUrl.
     */
    public static String wxLoginSBSystem = BaseUrl + "wxapi/wxLoginSBSystem";
    public static String wxRegistAccount = BaseUrl + "wxapi/wxRegistAccount";
    public static String getTeamMembers = BaseUrl + "club/getTeamMembers";
    public static String getTeamMatchs = BaseUrl + "club/getTeamMatchs";

    /**
     * Creates the shared instance on the first call and returns that same object on every later
     * call.
     */
    public static HttpUrlManager getInstance() {
        if (mHttpUrlManager == null) {
            mHttpUrlManager = new HttpUrlManager();
        }
        return mHttpUrlManager;
    }

    /**
     * Picks the dev host when MyApplication reports a debug build, otherwise the production host;
     * both end in a slash so appended paths need no leading one.
     */
    public static String getBaseUrl(){
        if(MyApplication.getInstance().isAppDebuger()){
            return "http://dev.api.example/";
        }
        return "http://api.example/";
    }

    /**
     * Makes the same debug choice as getBaseUrl, but for the socket host on port 8337; it is not
     * cached, so each call reflects the check at that moment.
     */
    public static String getSocketUrl(){
        if(MyApplication.getInstance().isAppDebuger()){
            return "http://dev.socket.example:8337/";
        }
        return "http://socket.example:8337/";
    }
}
