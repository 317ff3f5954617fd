/*
 * Builds the client's calls to the server's REST endpoints: each static method packs its arguments
 * into request parameters and passes them, with a relative path and the caller's handler, to one
 * of the inherited getRequest, postRequest, putRequest or deleteRequest helpers, so results reach
 * the caller through the handler rather than a return value. GET and DELETE calls build a
 * RequestParams, or pass null when nothing is sent, while POST and PUT calls build a HashMap. Many
 * methods first give their required strings to isEmpty and, if it reports them empty, call onError
 * on the handler and return without sending anything. Every path ends in a %s placeholder that
 * this class leaves unformatted for the helpers. Paged lists pass back the pageFlag from the
 * previous response, mostly with a page size of 10, and the two URL builders are the only members
 * that return a value.
 */
package cn.com.daltator.om.api;

import Decoder.BASE64Encoder;

import android.text.TextUtils;
import android.util.Base64;

import cn.com.daltator.lib.utils.LibFileUtil;
import cn.com.daltator.om.utils.manager.ClientStateManager;

import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.HashMap;
import java.util.Map;

/**
 * 接口
 */
public class OMApi extends BaseApi {

    /**
     * 获取专题页面地址详情页
     */
    public static String getModuleDetailUrl(String code) {
        // The base URL template comes from the om.api system property, with the built-in template
        // used when it is unset. It must contain one %s, which String.format replaces with the
        // module page path, so code "A1" fills in "FE/online/modulePage/detail/A1". A template
        // without %s silently drops the path, because String.format ignores surplus arguments.
        String url = System.getProperty("om.api", "https://share.example/%s");
        return String.format(url, "FE/online/modulePage/detail/" + code);
    }

    /**
     * 获取专题地址列表页
     */
    public static String getModuleListUrl(String code) {
        // Uses the same template lookup as getModuleDetailUrl, but code becomes the value of the
        // moduleType query parameter, so "X" gives "FE/online/modulePage?moduleType=X". The code
        // is concatenated as it is, without URL encoding.
        String url = System.getProperty("om.api", "https://share.example/%s");
        return String.format(url, "FE/online/modulePage?moduleType=" + code);
    }


    /**
     * app获取最新版本
     */
    public static void getLastVersion(WithContextTextHttpResponseHandler handler) {
        // No caller input is sent: appType is a fixed literal and platform is read from
        // ApiClientHelper.CLIENT.
        RequestParams params = new RequestParams();
        params.put("appType", "glxy");
        params.put("platform", ApiClientHelper.CLIENT);
        getRequest(params, "/version/getLastVersion%s", handler);
    }


    /**
     * 登录
     */
    public static void token(String username, String password, WithContextTextHttpResponseHandler handler) {
        // Validation failures also reach the caller through the handler, via onError, and nothing
        // is sent, so callers handle local and server errors in the same place.
        if (isEmpty(username, password)) {
            onError(handler);
            return;
        }

        // Login posts a map in which channelid carries the value from
        // ClientStateManager.getClientId(), alongside the fixed client literal "ANDROID" and the
        // two credentials.
        Map<String, Object> params = new HashMap<>();
        params.put("client", "ANDROID");
        params.put("channelid", ClientStateManager.getClientId());
        params.put("username", username);
        params.put("password", password);
        postRequest(params, "/auth/token%s", handler);
    }

    /**
     * 退出
     */
    public static void tokenOut(WithContextTextHttpResponseHandler handler) {
        // Logout uses the same "/auth/token%s" path as login, but with DELETE, so only the verb
        // tells the two calls apart; the only value sent is the client literal.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        deleteRequest(params, "/auth/token%s", handler);
    }

    /**
     * 刷新
     */
    public static void refresh(WithContextTextHttpResponseHandler handler) {
        // Refresh is a GET on its own path that carries only the client literal and needs no
        // caller input.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        getRequest(params, "/auth/refresh%s", handler);
    }

    /**
     * 获取短信验证码
     */
    public static void captcha(String mobile, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(mobile)) {
            onError(handler);
            return;
        }

        // type is fixed to "forget", so this helper only requests codes for the password-reset
        // flow.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("type", "forget");
        postRequest(params, "/sms/captcha%s", handler);
    }

    /**
     * 验证短信验证码
     */
    public static void passwordCheckCaptcha(String captcha, String mobile, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(mobile, captcha)) {
            onError(handler);
            return;
        }

        // Sends the SMS captcha together with the mobile it was requested for, as a PUT; both
        // values are required.
        Map<String, Object> params = new HashMap<>();
        params.put("mobile", mobile);
        params.put("captcha", captcha);
        putRequest(params, "/user/passwordCheckCaptcha%s", handler);
    }

    /**
     * 提交修改新密码
     */
    public static void passwordSubmit(String code, String mobile, String newPassword, WithContextTextHttpResponseHandler handler) {
        // Only code and newPassword go through the guard, and mobile is put into the map as it was
        // given.
        if (isEmpty(code, newPassword)) {
            onError(handler);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("mobile", mobile);
        params.put("newPassword", newPassword);
        putRequest(params, "/user/passwordSubmit%s", handler);
    }

    /**
     * 加入学习的方法
     */
    public static void joinStudy(String courseCode, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(courseCode)) {
            onError(handler);
            return;
        }

        // Only courseCode is sent, and an empty code stops at the guard.
        Map<String, Object> params = new HashMap<>();
        params.put("courseCode", courseCode);
        postRequest(params, "/course/joinStudy%s", handler);
    }

    /**
     * 课程详情
     */
    public static void getCourseDetails(String courseCode, WithContextTextHttpResponseHandler handler) {
        // There is no guard here: courseCode goes into the query as given, so an empty code still
        // produces a request.
        RequestParams params = new RequestParams();
        params.put("courseCode", courseCode);
        getRequest(params, "/course/getCourseDetails%s", handler);
    }

    /**
     * 评论列表
     */
    public static void getCommentList(String commentCode, String moduleType, long pageFlag, WithContextTextHttpResponseHandler handler) {
        // Both the comment code and the module type are required to select whose comments are
        // listed.
        if (isEmpty(commentCode, moduleType)) {
            onError(handler);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("commentCode", commentCode);
        params.put("moduleType", moduleType);
        // pageFlag is the cursor returned by the previous page, and pageSize is fixed at 10, so
        // each call asks for at most ten comments.
        params.put("pageFlag", pageFlag);
        params.put("pageSize", 10);
        params.put("client", "ANDROID");
        getRequest(params, "/comment/getCommentList%s", handler);
    }

    /**
     * 根据课件获取文件列表
     */
    public static void getCoursewareFiles(String coursewareCode, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(coursewareCode)) {
            onError(handler);
            return;
        }
        RequestParams params = new RequestParams();
        params.put("coursewareCode", coursewareCode);
        getRequest(params, "/courseware/getCoursewareFiles%s", handler);
    }

    /**
     * 根据课程获取文件列表
     */
    public static void getCourseWareFileList(String courseCode, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(courseCode)) {
            onError(handler);
            return;
        }
        // Same shape as getCoursewareFiles, but keyed by courseCode and sent to a different path.
        RequestParams params = new RequestParams();
        params.put("courseCode", courseCode);
        getRequest(params, "/courseware/getCourseWareFileList%s", handler);
    }

    /**
     * 根据课件code 获取地址信息
     *
     * @param courseCode     课程code
     * @param coursewareCode 课件code
     * @param source         来源，可为空
     * @param shareCode      分享ID，可为空
     */
    public static void getCoursewareDetails(String courseCode,
                                            String coursewareCode,
                                            String source,
                                            String shareCode,
                                            WithContextTextHttpResponseHandler handler) {
        // Only coursewareCode is required; courseCode is sent even when it is empty.
        if (isEmpty(coursewareCode)) {
            onError(handler);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("courseCode", courseCode);
        params.put("coursewareCode", coursewareCode);

        // TextUtils.isEmpty treats null and "" alike, so source and shareCode are left out of the
        // query rather than sent as empty values. For example, source "share" with shareCode null
        // sends only source.
        if (!TextUtils.isEmpty(source))
            params.put("source", source);

        if (!TextUtils.isEmpty(shareCode))
            params.put("shareCode", shareCode);
        getRequest(params, "/courseware/getCoursewareDetails%s", handler);
    }

    /**
     * 用户信息
     */
    public static void getUserDetail(WithContextTextHttpResponseHandler handler) {
        // Passes null instead of a RequestParams, as the other parameterless GETs and
        // cleanAllFootprint's DELETE also do.
        getRequest(null, "/user/getUserDetail%s", handler);
    }

    /**
     * 我的部门及学习情况
     *
     * @param pageFlag 上一次返回的 pageFlag
     * @param pageSize 分页大小
     */
    public static void getUserStudyList(long pageFlag, int pageSize, WithContextTextHttpResponseHandler handler) {
        // Unlike most lists here, the page size comes from the caller instead of being fixed at
        // 10.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("pageSize", pageSize);
        params.put("pageFlag", pageFlag);
        getRequest(params, "/my/getUserStudyList%s", handler);
    }

    /**
     * 个人统计信息统计
     */
    public static void getStatisticsNum(WithContextTextHttpResponseHandler handler) {
        getRequest(null, "/my/getStatisticsNum%s", handler);
    }

    /**
     * 获取资讯列表
     */
    public static void getInformationInfoList(String columnCode, long pageFlag, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(columnCode)) {
            onError(handler);
            return;
        }

        // Lists one column's news in pages of 10, continuing from the caller's pageFlag.
        RequestParams params = new RequestParams();
        params.put("columnCode", columnCode);
        params.put("pageFlag", pageFlag);
        params.put("pageSize", 10);
        getRequest(params, "/informationInfo/getInformationInfoList%s", handler);
    }

    /**
     * 获取资讯详细
     */
    public static void getInformationInfoDetails(String columnCode, String informationCode, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(informationCode)) {
            onError(handler);
            return;
        }

        // Only informationCode is required; columnCode is passed along even when it is empty.
        RequestParams params = new RequestParams();
        params.put("columnCode", columnCode);
        params.put("informationCode", informationCode);
        getRequest(params, "/informationInfo/getInformationInfoDetails%s", handler);
    }


    /**
     * 获取关注的讲师列表
     *
     * @param pageFlag 上一次返回的 pageFlag
     */
    public static void getUserConcernList(long pageFlag, WithContextTextHttpResponseHandler handler) {
        // The concern, collection and footprint lists share one shape: the fixed client literal, a
        // page size of 10 and the caller's pageFlag.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("pageSize", 10);
        params.put("pageFlag", pageFlag);
        getRequest(params, "/my/getUserConcernList%s", handler);
    }

    /**
     * 我预约的
     */
    public static void getUserAppointmentList(WithContextTextHttpResponseHandler handler) {
        // Fetches appointments in a single call. pageFlag is fixed at 1 and pageSize at 1000, so
        // callers get no paging parameter and entries beyond the first thousand are never
        // requested.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("pageSize", 1000);
        params.put("pageFlag", 1);
        getRequest(params, "/my/getUserAppointmentList%s", handler);
    }

    /**
     * 讲师关注
     *
     * @param isConcern    是否关注
     * @param lecturerCode 讲师编号
     */
    public static void concernLecturer(boolean isConcern, String lecturerCode, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(lecturerCode)) {
            onError(handler);
            return;
        }

        // One endpoint handles both following and unfollowing, selected by isConcern, which is
        // boxed to a Boolean in the map.
        Map<String, Object> params = new HashMap<>();
        params.put("isConcern", isConcern);
        params.put("lecturerCode", lecturerCode);
        postRequest(params, "/lecturer/concernLecturer%s", handler);
    }

    /**
     * 获取收藏的视频列表
     *
     * @param pageFlag 上一次返回的 pageFlag
     */
    public static void getUserCollectPlaybackList(long pageFlag, WithContextTextHttpResponseHandler handler) {
        // The three collection lists differ only in their path: playback here, then courseware and
        // information below.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("pageSize", 10);
        params.put("pageFlag", pageFlag);
        getRequest(params, "/my/getUserCollectPlaybackList%s", handler);
    }

    /**
     * 获取收藏的课件列表
     *
     * @param pageFlag 上一次返回的 pageFlag
     */
    public static void getUserCollectCoursewareList(long pageFlag, WithContextTextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("pageSize", 10);
        params.put("pageFlag", pageFlag);
        getRequest(params, "/my/getUserCollectCoursewareList%s", handler);
    }

    /**
     * 获取收藏的资讯列表
     *
     * @param pageFlag 上一次返回的 pageFlag
     */
    public static void getUserCollectInformationList(long pageFlag, WithContextTextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("pageSize", 10);
        params.put("pageFlag", pageFlag);
        getRequest(params, "/my/getUserCollectInformationList%s", handler);
    }

    /**
     * 获取讲师精英
     */
    public static void getLecturerProminent(String columnCode, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(columnCode)) {
            onError(handler);
            return;
        }

        // columnCode is required and is sent together with the client literal.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("columnCode", columnCode);
        getRequest(params, "/lecturer/getLecturerProminent%s", handler);
    }

    /**
     * 获取讲师列表
     */
    public static void getLecturerList(String columnCode, long pageFlag, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(columnCode)) {
            onError(handler);
            return;
        }


        // Lists one column's lecturers ten at a time from pageFlag; an empty columnCode stops at
        // the guard.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("pageSize", 10);
        params.put("pageFlag", pageFlag);
        params.put("columnCode", columnCode);
        getRequest(params, "/lecturer/getLecturerList%s", handler);
    }

    /**
     * 获取讲师信息
     *
     * @param lecturerCode 讲师编号
     */
    public static void getLecturerDetails(String lecturerCode, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(lecturerCode)) {
            onError(handler);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("lecturerCode", lecturerCode);
        getRequest(params, "/lecturer/getLecturerDetails%s", handler);
    }

    /**
     * 获取讲师的课程列表
     *
     * @param lecturerCode 讲师编号
     * @param pageFlag     上一次pageflag
     */
    public static void getLecturerCourse(String lecturerCode, long pageFlag, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(lecturerCode)) {
            onError(handler);
            return;
        }

        // A lecturer's courses are paged with the same size-10 pageFlag scheme as the other lists.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("lecturerCode", lecturerCode);
        params.put("pageSize", 10);
        params.put("pageFlag", pageFlag);
        getRequest(params, "/lecturer/getLecturerCourse%s", handler);
    }

    /**
     * 保存反馈信息
     *
     * @param title   标题
     * @param content 内容
     * @param contact 联系方式
     */
    public static void saveFeedback(String title, String content, String contact, WithContextTextHttpResponseHandler handler) {
        // All three feedback fields, contact included, must pass the guard before anything is
        // posted.
        if (isEmpty(title, content, contact)) {
            onError(handler);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("title", title);
        params.put("content", content);
        params.put("contact", contact);
        postRequest(params, "/sys/saveFeedback%s", handler);
    }

    /**
     * 获取关于我们
     *
     * @param aboutusType 信息，条款
     */
    public static void getAboutusInfo(String aboutusType, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(aboutusType)) {
            onError(handler);
            return;
        }

        // aboutusType selects which text the server returns, and its value is not checked here
        // beyond being non-empty.
        RequestParams params = new RequestParams();
        params.put("aboutusType", aboutusType);
        getRequest(params, "/sys/getAboutusInfo%s", handler);
    }

    /**
     * 获取我的足迹
     *
     * @param pageFlag 上一次返回的 pageFlag
     */
    public static void getAllFootprint(long pageFlag, WithContextTextHttpResponseHandler handler) {
        // Footprints are paged like the other "my" lists, and cleanAllFootprint below removes them
        // all at once.
        RequestParams params = new RequestParams();
        params.put("client", "ANDROID");
        params.put("pageSize", 10);
        params.put("pageFlag", pageFlag);
        getRequest(params, "/my/getAllFootprint%s", handler);
    }

    /**
     * 获取用户接收到的消息列表
     *
     * @param pageFlag 上一次返回的 pageFlag
     */
    public static void getMessageList(long pageFlag, WithContextTextHttpResponseHandler handler) {
        // Messages are paged by pageFlag with a size of 10 and, unlike the "my" lists, carry no
        // client literal.
        RequestParams params = new RequestParams();
        params.put("pageSize", 10);
        params.put("pageFlag", pageFlag);
        getRequest(params, "/message/getMessageList%s", handler);
    }

    /**
     * 获取未读消息
     */
    public static void getUnreadMessage(WithContextTextHttpResponseHandler handler) {
        getRequest(null, "/message/getUnreadMessage%s", handler);
    }

    /**
     * app修改用户信息
     *
     * @param nickName  用户昵称，非必填
     * @param idiograph 用户个性签名，非必填
     */
    public static void userEdit(String nickName, String idiograph, WithContextTextHttpResponseHandler handler) {
        // There is no guard: both fields are optional and are put into the map even when null, and
        // the path has nothing after "/user/" but the placeholder.
        Map<String, Object> params = new HashMap<>();
        params.put("nickName", nickName);
        params.put("idiograph", idiograph);
        putRequest(params, "/user/%s", handler);
    }

    /**
     * 修改密码
     *
     * @param oldPassword 旧密码
     * @param newPassword 新密码
     */
    public static void modifyPassword(String oldPassword, String newPassword, WithContextTextHttpResponseHandler handler) {
        // Both the old and the new password are required before the PUT is sent.
        if (isEmpty(oldPassword, newPassword)) {
            onError(handler);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("oldPassword", oldPassword);
        params.put("newPassword", newPassword);
        putRequest(params, "/user/modifyPassword%s", handler);
    }

    /**
     * 上传头像
     */
    public static void uploadIcon(File icon, WithContextTextHttpResponseHandler handler) {
        // A null or missing file fails through onError before any read is attempted.
        if (icon == null || !icon.exists()) {
            onError(handler);
            return;
        }

        new BASE64Encoder();
        // Reads the whole file into memory through LibFileUtil.getBytes and encodes it with
        // NO_WRAP, so the Base64 string contains no line breaks. Its length is 4/3 of the file
        // size, so a 300 KB image becomes a 400 KB field in the PUT parameters.
        String fileData = Base64.encodeToString(LibFileUtil.getBytes(icon), Base64.NO_WRAP);
        Map<String, Object> params = new HashMap<>();
        params.put("fileData", fileData);
        // fileName is the file's own name, including any extension, taken from the File object.
        params.put("fileName", icon.getName());
        putRequest(params, "/user/uploadIcon%s", handler);
    }

    /*******************************直播模块**************************************/

    /**
     * 获取轮播图数据
     */
    public static void getBannerList(WithContextTextHttpResponseHandler handler) {
        getRequest(null, "/live/getBannerList%s", handler);
    }

    /**
     * 清除所有足迹
     */
    public static void cleanAllFootprint(WithContextTextHttpResponseHandler handler) {
        // Clears every footprint with a DELETE that carries no parameters; there is no per-item
        // removal here.
        deleteRequest(null, "/my/cleanAllFootprint%s", handler);
    }

    /**
     * 添加收藏
     *
     * @param collectCode 用户收藏code
     * @param isCollected 是否收藏 true收藏 false取消收藏
     * @param moduleType  模块类型
     */
    public static void addCollect(String collectCode, boolean isCollected, String moduleType, WithContextTextHttpResponseHandler handler) {
        // One endpoint adds or removes a favourite: isCollected true adds and false removes. The
        // favourite is keyed by collectCode and moduleType, and both are required.
        if (isEmpty(collectCode, moduleType)) {
            onError(handler);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("isCollected", isCollected);
        params.put("collectCode", collectCode);
        params.put("moduleType", moduleType);
        postRequest(params, "/collect/addCollect%s", handler);
    }


    /**
     * 评论保存
     *
     * @param commentCode    模块code
     * @param commentContent 评论内容
     * @param moduleType     模块类型
     * @param star           分数，大于0时才提交
     */
    public static void commentSave(String commentCode, String commentContent, String moduleType, int star, WithContextTextHttpResponseHandler handler) {
        // The code, module type and content are all required.
        if (isEmpty(commentCode, moduleType, commentContent)) {
            onError(handler);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("commentCode", commentCode);
        params.put("commentContent", commentContent);
        // The rating is optional. A star of 0 or below leaves the key out, so star 0 posts a plain
        // comment and star 4 posts one with a rating of 4.
        if (star > 0) {
            params.put("star", star);
        }
        params.put("moduleType", moduleType);

        postRequest(params, "/comment/commentSave%s", handler);
    }

    /**
     * 评论点赞，取消点赞
     *
     * @param commentId    评论Id
     * @param commentStyle 评论类型
     * @param isPraise     是否点赞 true点赞 false取消点赞
     */
    public static void commentPraise(String commentId, String commentStyle, boolean isPraise, WithContextTextHttpResponseHandler handler) {
        // Liking and unliking share one endpoint, selected by isPraise; commentId and commentStyle
        // are both required.
        if (isEmpty(commentId, commentStyle)) {
            onError(handler);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("commentId", commentId);
        params.put("commentStyle", commentStyle);
        params.put("isPraise", isPraise);

        postRequest(params, "/comment/commentPraise%s", handler);
    }

    /**
     * 栏目全部列表
     */
    public static void getColumnAllList(String classType, long index, WithContextTextHttpResponseHandler handler) {
        // There is no guard: classType is sent under the key columnCode, and index is the pageFlag
        // cursor for pages of 10.
        RequestParams params = new RequestParams();
        params.put("columnCode", classType);
        params.put("pageFlag", index);
        params.put("pageSize", 10);

        getRequest(params, "/live/getColumnAllList%s", handler);
    }

    /**
     * 直播列表
     */
    public static void getLiveList(long index, WithContextTextHttpResponseHandler handler) {
        // Paging the live list needs only the cursor, which index supplies as pageFlag.
        RequestParams params = new RequestParams();
        params.put("pageFlag", index);
        params.put("pageSize", 10);
        getRequest(params, "/live/getLiveList%s", handler);
    }

    /**
     * 点播列表
     */
    public static void getCourseList(String columnCode, long index, WithContextTextHttpResponseHandler handler) {
        // Lists one column's on-demand courses, keyed by columnCode and paged by index sent as
        // pageFlag.
        if (isEmpty(columnCode)) {
            onError(handler);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("columnCode", columnCode);
        params.put("pageFlag", index);
        params.put("pageSize", 10);
        getRequest(params, "/course/getCourseList%s", handler);
    }

    /**
     * 获取直播信息
     */
    public static void getLiveDetails(String code, WithContextTextHttpResponseHandler handler) {
        // The method's code argument is sent under the key liveCode.
        if (isEmpty(code)) {
            onError(handler);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("liveCode", code);
        getRequest(params, "/live/getLiveDetails%s", handler);
    }

    /**
     * 获取直播人数
     */
    public static void getWatchNum(String liveCode, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(liveCode)) {
            onError(handler);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("liveCode", liveCode);
        getRequest(params, "/live/getWatchNum%s", handler);
    }

    /**
     * 获取直播状态
     */
    public static void getState(String liveCode, WithContextTextHttpResponseHandler handler) {
        // Takes the same single required liveCode as getWatchNum and differs from it only in path.
        if (isEmpty(liveCode)) {
            onError(handler);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("liveCode", liveCode);
        getRequest(params, "/live/getState%s", handler);
    }

    /**
     * 直播列表提醒设置
     *
     * @param status true 提醒（type=1），false 取消（type=0）
     */
    public static void remind(String liveCode, boolean status, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(liveCode)) {
            onError(handler);
            return;
        }

        Map<String, Object> params = new HashMap<>();
        params.put("liveCode", liveCode);
        // The boolean becomes an int flag: true sends type 1 and false sends type 0.
        int type = 0;
        if (status) {
            type = 1;
        }
        params.put("type", type);
        postRequest(params, "/live/remind%s", handler);
    }

    /**
     * 获取提醒设置
     */
    public static void getUserSettingInfo(WithContextTextHttpResponseHandler handler) {
        getRequest(null, "/sys/getUserSettingInfo%s", handler);
    }

    /**
     * 保存提醒设置
     *
     * @param isSetting true 设置 false 取消
     */
    public static void saveUserSettingInfo(boolean isSetting, WithContextTextHttpResponseHandler handler) {
        // settingType is fixed to "liveRemind", so this call only changes that one setting, which
        // getUserSettingInfo reads back.
        Map<String, Object> params = new HashMap<>();
        params.put("isSetting", isSetting);
        params.put("settingType", "liveRemind");
        postRequest(params, "/sys/saveUserSettingInfo%s", handler);
    }


    /**
     * 自动补全
     */
    public static void autoComplete(String word, WithContextTextHttpResponseHandler handler) {
        // The typed text is sent as prefix, and an empty prefix is rejected before any request is
        // made.
        if (isEmpty(word)) {
            onError(handler);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("prefix", word);
        getRequest(params, "/search/autoComplete%s", handler);
    }

    /**
     * 获取关键字
     */
    public static void hotkeys(WithContextTextHttpResponseHandler handler) {
        getRequest(null, "/search/hotkeys%s", handler);
    }


    /**
     * 搜索内容
     *
     * @param keyword 搜索关键字
     * @param orderBy 排序类型
     * @param pageNo  当前第几页
     */
    public static void search(String keyword, String orderBy, int pageNo, String type, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(keyword, orderBy, type)) {
            onError(handler);
            return;
        }

        // Search pages by page number, sent as pageNum, rather than by a pageFlag cursor. keyword,
        // orderBy and type are all required, and each page holds 10 results.
        RequestParams params = new RequestParams();
        params.put("keyword", keyword);
        params.put("pageNum", pageNo);
        params.put("pageSize", 10);
        params.put("orderBy", orderBy);
        params.put("type", type);
        getRequest(params, "/search%s", handler);
    }

    /**
     * 批量获取模块接口
     */
    public static void getModuleList(WithContextTextHttpResponseHandler handler) {
        RequestParams params = new RequestParams();
        // moduleType is fixed to "index", so this call always asks for the modules of that one
        // page type.
        params.put("moduleType", "index");
        getRequest(params, "/module/getModuleList%s", handler);
    }

    /**
     * 聊天信息
     *
     * @param pageFlag 上一次返回的 pageFlag
     * @param pageSize 分页大小
     * @param roomId   房间ID
     */
    public static void getChatList(long pageFlag, int pageSize, String roomId, WithContextTextHttpResponseHandler handler) {
        if (isEmpty(roomId)) {
            onError(handler);
            return;
        }

        // roomId is the only required value; pageFlag is the one returned by the previous call.
        RequestParams params = new RequestParams();
        params.put("pageFlag", pageFlag);
        params.put("pageSize", pageSize);
        params.put("roomId", roomId);
        // As in getUserStudyList, the page size comes from the caller, and the request is tagged
        // with the client literal.
        params.put("client", "ANDROID");
        getRequest(params, "/live/getChatList%s", handler);
    }



    /**
     * 记录视频/课件播放/查看完成链接
     *
     * @param code     视频code  课件code
     * @param location 时间（秒）
     * @param type     视频type：media   课件type：courseware
     */
    public static void lastEndLocation(String code, long location, String type, WithContextTextHttpResponseHandler handler) {
        if(isEmpty(type,code)){
            onError(handler);
            return;
        }

        // type and code are both required, and location is the position in seconds, sent as a
        // long. The type value is not checked against the media and courseware values named in the
        // doc.
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        params.put("location", location);
        params.put("type", type);
        postRequest(params, "/operaTime/video/lastEndLocation%s", handler);
    }

    /**
     * 记录课程/课件操作时长
     *
     * @param courseCode     课程code
     * @param coursewareCode 课件code
     * @param fileCode       活动文件代码，为空时不提交
     * @param flag           课件： courseware  视频： media
     */
    public static void operationTiming(String courseCode, String coursewareCode, String fileCode, String flag, WithContextTextHttpResponseHandler handler) {

        // There is no guard: courseCode, coursewareCode and flag go into the map as given. client
        // is "app" here rather than the "ANDROID" literal used elsewhere.
        Map<String, Object> params = new HashMap<>();
        params.put("client", "app");
        params.put("courseCode", courseCode);
        params.put("coursewareCode", coursewareCode);
        // Uses the inherited isEmpty, negated, so an empty fileCode leaves the key out rather than
        // sending an empty value.
        if(!isEmpty(fileCode))
            params.put("fileCode", fileCode);
        params.put("flag", flag);
        postRequest(params, "/operaTime/course/operationTiming%s", handler);
    }

    /**
     * 获取直播初始化信息
     */
    public static void getInitInfo(WithContextTextHttpResponseHandler handler) {
        // Live initialisation info needs no parameters, so null is passed.
        getRequest(null, "/live/getInitInfo%s", handler);
    }

    /**
     * 获取当前用户在直播中的身份类型
     */
    public static void getLiveUserType(String liveCode, WithContextTextHttpResponseHandler handler) {
        // liveCode is required to look up the current user's type within that live session.
        if (isEmpty(liveCode)) {
            onError(handler);
            return;
        }

        RequestParams params = new RequestParams();
        params.put("liveCode", liveCode);
        getRequest(params, "/live/getLiveUserType%s", handler);
    }

}
