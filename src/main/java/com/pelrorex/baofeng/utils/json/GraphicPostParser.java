/*
 * Turns one post JSON object into a GraphicPost by reading its scalar fields with the inherited
 * JsonUtils getters, then building two child lists: LikedUser entries from the likes_json string
 * and PostCommentItem entries from the comment_item array. The two private helpers only append to
 * lists that parse creates, and parse copies the results onto the post along with the scalars. A
 * null object yields null, and a JSONException raised while parsing likes_json propagates to the
 * caller.
 */
package com.pelrorex.baofeng.utils.json;

import com.pelrorex.baofeng.bean.LikedUser;
import com.pelrorex.baofeng.bean.Post.GraphicPost;
import com.pelrorex.baofeng.bean.viewmodel.PostCommentItem;
import com.lorririx.durian.common.utils.JsonUtils;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GraphicPostParser extends JsonUtils {

    public static GraphicPost parse(JSONObject jObject) throws JSONException {
        // A null object returns null instead of an empty post, so callers must check the result.
        if(jObject==null)return null;
        GraphicPost post=new GraphicPost();
        String content;
        String icon;
        long id ;
        String image;
        long lastAt ;
        long likes ;
        String nickname;
        long shares ;
        long thread_id;
        String team_icon;
        String type;
        String userId;
        String title;
        String key;
        String likes_json;
        int featured;
        String thread;
        int comment_count;
        long seq;
        long created_at;
        int topfinger;
        ArrayList<LikedUser> likedUsers;
        JSONArray comment_item = null;
        ArrayList<PostCommentItem> commentItems;

        comment_count = getInt(jObject,"comment_count");
        comment_item= getJSONArray(jObject,"comment_item");
        content = getString(jObject,"content");
        icon = getString(jObject,"icon");
        id = getLong(jObject,"id");
        image = getString(jObject,"image");
        lastAt = getLong(jObject,"last_at");
        likes = getLong(jObject,"likes");
        nickname = getString(jObject,"nickname");
        shares = getLong(jObject,"shares");
        thread_id= getLong(jObject,"thread_id");
        team_icon= getString(jObject,"team_icon");
        type = getString(jObject,"type");
        userId = getString(jObject,"user_id");
        title = getString(jObject,"title");
        key = getString(jObject,"key");
        likes_json = getString(jObject,"likes_json");
        featured = getInt(jObject,"featured");
        thread = getString(jObject,"thread");
        topfinger=getInt(jObject,"topfinger");
        seq = getLong(jObject,"seq");
        created_at = getLong(jObject,"created_at");

        // Both lists are created before the checks, so the post always gets a non-null list,
        // possibly empty, even when likes_json or comment_item is absent.
        likedUsers=new ArrayList<>();
        // Only text longer than 3 characters that starts with "[" is parsed, so "[]" or a blank
        // value leaves the list empty. Text that passes the check but is not a valid array makes
        // the JSONArray constructor throw, and the exception leaves parse.
        if(likes_json!=null && likes_json.length()>3 && likes_json.startsWith("["))
            parseLikedUsers(likedUsers,new JSONArray(likes_json));
        commentItems=new ArrayList<>();
        if(comment_item!=null)
            parseCommentItems(commentItems,comment_item);

        post.setContent(content);
        post.setIcon(icon);
        post.setId(id);
        post.setThread_id(thread_id);
        post.setImage(image);
        post.setLastAt(lastAt);
        post.setLikes(likes);
        post.setNickname(nickname);
        post.setShares(shares);
        post.setTeamIcon(team_icon);
        post.setType(type);
        post.setUserId(userId);
        post.setTitle(title);
        post.setCreated_at(created_at);
        post.setSeq(seq);
        post.setKey(key);
        post.setFeatured(featured);
        post.setLikes_json(likes_json);

        post.setLikedUsers(likedUsers);
        post.setComment_count(comment_count);
        post.setComment_item(commentItems);
        post.setTopfinger(topfinger);

        // Every post built here gets match post type 0.
        post.setMatchPostType(0);

        return post;

    }

    /**
     * Appends one LikedUser per array element, in array order, to the caller's list. optJSONObject
     * returns null for an element that is not an object, and that null is handed to JsonUtils
     * unchanged.
     */
    private static void parseLikedUsers(List<LikedUser> lists, JSONArray array) throws JSONException {
        for(int index=0;index<array.length();index++){
            JSONObject obj=array.optJSONObject(index);
            String nickname= JsonUtils.getString(obj,"nickname");
            String user_id=JsonUtils.getString(obj,"user_id");
            LikedUser likedUser=new LikedUser();
            likedUser.setNickname(nickname);
            likedUser.setUser_id(user_id);
            lists.add(likedUser);
        }
    }
    /**
     * Appends one PostCommentItem per element, in order. created_at is read as an int here, while
     * the post's own created_at is read as a long.
     */
    private static void parseCommentItems(ArrayList<PostCommentItem> lists, JSONArray array) throws JSONException {
        for(int index=0;index<array.length();index++){
            JSONObject obj=array.optJSONObject(index);
            String content= JsonUtils.getString(obj,"content");
            int created_at= JsonUtils.getInt(obj,"created_at");
            String owner_avatar= JsonUtils.getString(obj,"owner_avatar");
            String owner_name= JsonUtils.getString(obj,"owner_name");
            String owner_id= JsonUtils.getString(obj,"owner_id");
            String reply_avatar= JsonUtils.getString(obj,"reply_avatar");
            String reply_id= JsonUtils.getString(obj,"reply_id");
            String reply_name= JsonUtils.getString(obj,"reply_name");

            PostCommentItem commentItem=new PostCommentItem();
            commentItem.setContent(content);
            commentItem.setCreated_at(created_at);
            commentItem.setOwner_avatar(owner_avatar);
            commentItem.setOwner_name(owner_name);
            commentItem.setOwner_id(owner_id);
            commentItem.setReply_avatar(reply_avatar);
            commentItem.setReply_id(reply_id);
            commentItem.setReply_name(reply_name);

            lists.add(commentItem);
        }
    }

}
