// Stand-in for the QQ Open SDK's error type (obfuscated com.tencent.tauth.d) passed to a failed
// listener; the stand-in never fails, so it carries nothing.
package com.tencent.tauth;

public class d {
}
