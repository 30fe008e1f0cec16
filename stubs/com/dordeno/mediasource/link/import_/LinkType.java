// Stand-in for the link SDK's link kind (com.dordeno.mediasource.link.import_, not in the tree):
// LinkInfo carries one; the stand-in providers make none, so it names no kind.
package com.dordeno.mediasource.link.import_;

public enum LinkType {
}
