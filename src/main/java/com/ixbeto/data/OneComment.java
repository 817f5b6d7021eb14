/*
 * Plain holder for one chat comment: its id, its text, a timestamp string, a side flag and an
 * attachment URL, all public and set once by the constructor.
 */
package com.ixbeto.data;

public class OneComment {
    public String comment;
   public  String date;
    public String id;
	/**
	 * True puts the comment on the left side of the chat.
	 */
	public boolean left;
	public String photo_url;
    public OneComment(String id,boolean left, String comment,String date, String photo_url) {
        super();
        this.id=id;
        this.left = left;
        this.comment = comment;
        this.date = date;
        this.photo_url = photo_url;
    }
   
}
