// Stand-in for the KJChat library's Faceicon: a sticker face (the stand-in keyboard offers none).
package org.kymjs.chat.bean;

public class Faceicon {
}
