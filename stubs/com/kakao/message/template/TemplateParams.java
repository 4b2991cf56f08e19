// Stand-in for the Kakao SDK (not served): com.kakao.message.template.TemplateParams, the base of the message templates.
package com.kakao.message.template;

public abstract class TemplateParams {
}
