package com.jalsatro.bxtrip.bean.message;

public class JMessage {


}
