#ifdef GL_ES
precision mediump float;
#endif
uniform vec2 u_windowSize;
uniform float u_brightness;
uniform vec3 u_hexBrightness;
uniform sampler2D u_texture0; // the first pass
uniform sampler2D u_texture1; // block hex mask
uniform sampler2D u_texture2; // land masks (borders share this page)
uniform sampler2D u_texture3; // sea spine
uniform sampler2D u_texture4; // land spine
uniform sampler2D u_texture5; // coasts
uniform sampler2D u_texture6; // rivers
varying vec4 v_uv01;
varying vec4 v_uv23;
varying vec4 v_uv45;
varying vec2 v_uv6;

vec3 over(vec3 c, vec4 s) {
	return mix(c, s.rgb, s.a);
}

void main() {
	vec3 c = texture2D(u_texture0, gl_FragCoord.xy / u_windowSize).rgb;
	c = over(c, texture2D(u_texture5, v_uv45.xy));
	float land = texture2D(u_texture2, v_uv01.zw).a;
	vec4 spine = mix(texture2D(u_texture3, v_uv23.xy), texture2D(u_texture4, v_uv23.zw), land);
	spine.a *= texture2D(u_texture1, v_uv01.xy).a;
	c = over(c, spine);
	c = over(c, texture2D(u_texture6, v_uv45.zw));
	c = over(c, texture2D(u_texture2, v_uv6));
	gl_FragColor = vec4(c * u_brightness * u_hexBrightness, 1.0);
}
