package com.dorroria.ituji_new.domain;

/**
 * @explain 标签Model 
 * 
 */
public class BaseBannerModel{
	
}
