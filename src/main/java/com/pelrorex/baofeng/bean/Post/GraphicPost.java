package com.pelrorex.baofeng.bean.Post;

public class GraphicPost {
}
