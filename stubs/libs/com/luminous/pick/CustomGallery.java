// Stand-in for the luminous image picker's CustomGallery (not served by any registry): one picked image.
package com.luminous.pick;

public class CustomGallery {

	public String sdcardPath;
}
