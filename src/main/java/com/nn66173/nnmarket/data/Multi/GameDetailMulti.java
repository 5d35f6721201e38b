/*
 * Wraps one of nine payloads (footer text, a GameDetailEntity.DataBean, a
 * GameDetailGuessLikeEntity, a GameGiftEntity.DataBean, a MyCommentEntity.DataBean, an
 * OtherCommentEntity.DataBean, a ReservationDetailEntity, a ReservationListEntity or a
 * ReservationListEntity.DataBean) together with an item type. A multi-type adapter from the
 * BaseRecyclerViewAdapterHelper library reads that item type through getItemType. Each constructor
 * stores itemType and spanSize and fills only the payload field that matches the static type of
 * its third argument, leaving the rest null. Callers read the item back with the getter that fits
 * the item type they used, and every other getter returns null.
 */
package com.nn66173.nnmarket.data.Multi;

import com.chad.library.adapter.base.entity.MultiItemEntity;
import com.nn66173.nnmarket.data.entity.GameDetailEntity;
import com.nn66173.nnmarket.data.entity.GameDetailGuessLikeEntity;
import com.nn66173.nnmarket.data.entity.GameGiftEntity;
import com.nn66173.nnmarket.data.entity.MyCommentEntity;
import com.nn66173.nnmarket.data.entity.OtherCommentEntity;
import com.nn66173.nnmarket.data.entity.ReservationDetailEntity;
import com.nn66173.nnmarket.data.entity.ReservationListEntity;

public class GameDetailMulti implements MultiItemEntity {


    /**
     * Nothing here checks this value against the payload. An itemType paired with the payload of a
     * different overload still builds, and the mismatch only shows up later as null from the
     * expected getter.
     */
    private int itemType;
    private int spanSize;
    /**
     * Footer text is the only payload with a setter, so it can be replaced on an existing item;
     * all other payloads are fixed once the item is constructed.
     */
    private String footer_content;

    private GameDetailEntity.DataBean gameDetail;
    private GameDetailGuessLikeEntity gameDetailGuessLikeEntity;
    private GameGiftEntity.DataBean gameGift;
    private MyCommentEntity.DataBean myComment;
    private OtherCommentEntity.DataBean otherComment;
    private ReservationDetailEntity gradeEntity;
    /**
     * moreGame holds a whole ReservationListEntity, while reservation below holds a
     * ReservationListEntity.DataBean. Which of the two is filled depends only on which type the
     * caller passes.
     */
    private ReservationListEntity moreGame;
    private ReservationListEntity.DataBean reservation;


    /**
     * The static type of the third argument decides which field is filled. For example, new
     * GameDetailMulti(t, s, detailBean) sets gameDetail and leaves the other eight payload fields
     * null.
     */
    public GameDetailMulti(int itemType, int spanSize, GameDetailEntity.DataBean gameDetail) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.gameDetail = gameDetail;
    }

    public GameDetailMulti(int itemType, int spanSize, GameDetailGuessLikeEntity gameDetailGuessLikeEntity) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.gameDetailGuessLikeEntity = gameDetailGuessLikeEntity;
    }

    public GameDetailMulti(int itemType, int spanSize, GameGiftEntity.DataBean gameGift) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.gameGift = gameGift;
    }

    public GameDetailMulti(int itemType, int spanSize, MyCommentEntity.DataBean myComment) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.myComment = myComment;
    }

    public GameDetailMulti(int itemType, int spanSize, OtherCommentEntity.DataBean otherComment) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.otherComment = otherComment;
    }

    public GameDetailMulti(int itemType, int spanSize, ReservationDetailEntity gradeEntity) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.gradeEntity = gradeEntity;
    }

    public GameDetailMulti(int itemType, int spanSize, ReservationListEntity.DataBean reservation) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.reservation = reservation;
    }

    public GameDetailMulti(int itemType, int spanSize, ReservationListEntity moreGame) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.moreGame = moreGame;
    }

    /**
     * Footer items carry only text, so every entity getter returns null for them.
     */
    public GameDetailMulti(int itemType, int spanSize, String footer_content) {
        this.itemType = itemType;
        this.spanSize = spanSize;
        this.footer_content = footer_content;
    }

    public String getFooter_content() {
        return footer_content;
    }

    public void setFooter_content(String footer_content) {
        this.footer_content = footer_content;
    }

    public GameDetailEntity.DataBean getGameDetail() {
        return gameDetail;
    }

    public GameDetailGuessLikeEntity getGameDetailGuessLikeEntity() {
        return gameDetailGuessLikeEntity;
    }

    public GameGiftEntity.DataBean getGameGift() {
        return gameGift;
    }

    public ReservationDetailEntity getGradeEntity() {
        return gradeEntity;
    }

    /**
     * itemType has no setter, so an item's type cannot change after construction.
     */
    @Override
    public int getItemType() {
        return itemType;
    }

    public ReservationListEntity getMoreGame() {
        return moreGame;
    }

    public MyCommentEntity.DataBean getMyComment() {
        return myComment;
    }

    public OtherCommentEntity.DataBean getOtherComment() {
        return otherComment;
    }

    public ReservationListEntity.DataBean getReservation() {
        return reservation;
    }
}
