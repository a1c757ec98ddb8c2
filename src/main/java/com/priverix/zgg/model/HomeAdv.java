/*
 * Plain holder pairing a Product with image URLs, an id and a background value.
 */
package com.priverix.zgg.model;

public class HomeAdv {
    public Product product;
    public String img, img2, id;
    public int background;
}
