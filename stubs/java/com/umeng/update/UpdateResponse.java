// Stand-in for Umeng update UpdateResponse: details of a new version (there is none without an update server).
package com.umeng.update;

public class UpdateResponse {
}
