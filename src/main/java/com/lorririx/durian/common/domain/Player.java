/*
 * A serializable holder for one player. SuperItem gives it an id, a type and the list bookkeeping,
 * and it keeps its own name and photo instead of reusing title and image. Scores come in two
 * forms: score and likes are ints, while set_score and game_score are strings kept as received.
 */
package com.lorririx.durian.common.domain;

/** A player of a match, or of a team list. */
public class Player extends SuperItem {
    private String name;
    private String photo;
    private String team;
    private int score;
    private int likes;
    private String set_score;
    private String game_score;
    private String nationality;
    /**
     * number and position are strings, so a shirt number such as "07" keeps its leading zero.
     */
    private String number;
    private String position;
    /**
     * Null when no account was given; nothing here supplies a default.
     */
    private SocialMediaItem socialmedia;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public String getTeam() {
        return team;
    }

    public void setTeam(String team) {
        this.team = team;
    }

    public int getScore() {
        return score;
    }

    public void setScore(int score) {
        this.score = score;
    }

    public int getLikes() {
        return likes;
    }

    public void setLikes(int likes) {
        this.likes = likes;
    }

    public String getSet_score() {
        return set_score;
    }

    public void setSet_score(String set_score) {
        this.set_score = set_score;
    }

    public String getGame_score() {
        return game_score;
    }

    public void setGame_score(String game_score) {
        this.game_score = game_score;
    }

    public String getNationality() {
        return nationality;
    }

    public void setNationality(String nationality) {
        this.nationality = nationality;
    }

    public String getNumber() {
        return number;
    }

    public void setNumber(String number) {
        this.number = number;
    }

    public String getPosition() {
        return position;
    }

    public void setPosition(String position) {
        this.position = position;
    }

    public SocialMediaItem getSocialmedia() {
        return socialmedia;
    }

    public void setSocialmedia(SocialMediaItem socialmedia) {
        this.socialmedia = socialmedia;
    }

}
