/*
 * Tags one of ten payload fields with an item type, which a multi-type adapter reads through
 * getItemType. The payload types are a comment-count string, a CustomListEntity.DataBean, an
 * EditorCherishEntity or its MoreBean, an EditorLikeEntity, a GameTopicEntity.DataBean or its
 * GamesBean, a NewFoundGameEntity, a RecommendHotListEntity, or a RecommendListEntity.DataBean.
 * Each constructor fills at most one payload and leaves the others null; the two-argument
 * constructor fills none. No field has a setter, so an item is fixed once it is built, and callers
 * must use the getter that matches the type they chose.
 */
package com.nn66173.nnmarket.data.Multi;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nn66173.nnmarket.data.entity.CustomListEntity;
import com.nn66173.nnmarket.data.entity.EditorCherishEntity;
import com.nn66173.nnmarket.data.entity.EditorLikeEntity;
import com.nn66173.nnmarket.data.entity.GameTopicEntity;
import com.nn66173.nnmarket.data.entity.NewFoundGameEntity;
import com.nn66173.nnmarket.data.entity.RecommendHotListEntity;
import com.nn66173.nnmarket.data.entity.RecommendListEntity;

public class RecommendMulti implements MultiItemEntity {


    private int itemType;
    private int spanSize;

    /**
     * comment_count is held as a String rather than a number and is filled only by the String
     * overload, so any arithmetic on it needs parsing by the caller.
     */
    private String comment_count;

    private CustomListEntity.DataBean custom;

    /**
     * moreGame is an EditorCherishEntity.MoreBean and cherishGame is the enclosing
     * EditorCherishEntity. Passing one or the other selects a different constructor, field and
     * getter.
     */
    private EditorCherishEntity.MoreBean moreGame;

    private EditorCherishEntity cherishGame;

    private EditorLikeEntity editorLike;

    /**
     * games holds a nested GamesBean, while topicTop holds the GameTopicEntity.DataBean type that
     * encloses it; they are read back through getGames and getTopicTop respectively.
     */
    private GameTopicEntity.DataBean.GamesBean games;

    private GameTopicEntity.DataBean topicTop;

    private NewFoundGameEntity found;

    private RecommendHotListEntity hotTopic;

    private RecommendListEntity.DataBean topic;

    /**
     * Leaves all ten payload fields null, so on such an item every payload getter returns null and
     * only getItemType carries information.
     */
    public RecommendMulti(int itemType, int spanSize) {
        this.itemType = itemType;
        this.spanSize = spanSize;
    }

    public RecommendMulti(int itemType, int spanSize, CustomListEntity.DataBean custom) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.custom = custom;
    }

    public RecommendMulti(int itemType, int spanSize, EditorCherishEntity.MoreBean moreGame) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.moreGame = moreGame;
    }

    public RecommendMulti(int itemType, int spanSize, EditorCherishEntity cherishGame) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.cherishGame = cherishGame;
    }

    public RecommendMulti(int itemType, int spanSize, EditorLikeEntity editorLike) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.editorLike = editorLike;
    }

    public RecommendMulti(int itemType, int spanSize, GameTopicEntity.DataBean.GamesBean games) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.games = games;
    }

    /**
     * Takes the enclosing GameTopicEntity.DataBean, whereas the overload above takes the nested
     * GamesBean; the argument's static type decides which of the two fields is set.
     */
    public RecommendMulti(int itemType, int spanSize, GameTopicEntity.DataBean topicTop) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.topicTop = topicTop;
    }

    public RecommendMulti(int itemType, int spanSize, NewFoundGameEntity found) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.found = found;
    }

    public RecommendMulti(int itemType, int spanSize, RecommendHotListEntity hotTopic) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.hotTopic = hotTopic;
    }

    public RecommendMulti(int itemType, int spanSize, RecommendListEntity.DataBean topic) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.topic = topic;
    }

    /**
     * Stores only comment_count. For example, new RecommendMulti(t, s, "12") makes
     * getComment_count return "12" and every entity getter return null.
     */
    public RecommendMulti(int itemType, int spanSize, String comment_count) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.comment_count = comment_count;
    }

    public EditorCherishEntity getCherishGame() {
        return cherishGame;
    }

    public String getComment_count() {
        return comment_count;
    }

    public CustomListEntity.DataBean getCustom() {
        return custom;
    }

    public EditorLikeEntity getEditorLike() {
        return editorLike;
    }

    public NewFoundGameEntity getFound() {
        return found;
    }

    public GameTopicEntity.DataBean.GamesBean getGames() {
        return games;
    }

    public RecommendHotListEntity getHotTopic() {
        return hotTopic;
    }

    public int getItemType() {
        return itemType;
    }

    public EditorCherishEntity.MoreBean getMoreGame() {
        return moreGame;
    }

    public RecommendListEntity.DataBean getTopic() {
        return topic;
    }

    public GameTopicEntity.DataBean getTopicTop() {
        return topicTop;
    }
}
