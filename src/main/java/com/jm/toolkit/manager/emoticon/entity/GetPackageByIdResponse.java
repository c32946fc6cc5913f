/*
 * Maps the reply's "package" JSON key onto pkg, since package is a reserved word in Java.
 */
package com.jm.toolkit.manager.emoticon.entity;

import com.alibaba.fastjson.annotation.JSONField;

public class GetPackageByIdResponse {
	
	@JSONField(name = "package")
	private EmoticonPackage pkg;

	public EmoticonPackage getPkg() {
		return pkg;
	}

	public void setPkg(EmoticonPackage pkg) {
		this.pkg = pkg;
	}

}
