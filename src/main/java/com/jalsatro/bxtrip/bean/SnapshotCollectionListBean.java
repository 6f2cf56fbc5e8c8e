package com.jalsatro.bxtrip.bean;

import java.util.List;

/**
 * A page of photo posts ("snapshots") as the server answers it: the envelope's code and the posts.
 */
public class SnapshotCollectionListBean {

	String code;
	List<DataBean> data;

	public String getCode() {
		return code;
	}

	public List<DataBean> getData() {
		return data;
	}

	/** One photo post of the list: its author, text, pictures, likes and review state ("2" passed). */
	public static class DataBean {
		String shootId;
		String nickeName;
		String headUrl;
		String description;
		String shootState;
		int liekSum;
		boolean like;
		List<String> imgUrl;

		public String getShootId() {
			return shootId;
		}

		public String getNickeName() {
			return nickeName;
		}

		public String getHeadUrl() {
			return headUrl;
		}

		public String getDescription() {
			return description;
		}

		public String getShootState() {
			return shootState;
		}

		public int getLiekSum() {
			return liekSum;
		}

		public boolean isLike() {
			return like;
		}

		public List<String> getImgUrl() {
			return imgUrl;
		}
	}
}
