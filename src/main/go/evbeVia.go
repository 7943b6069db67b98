// Package evbeVia is the Go side of the evbeVia Java bindings.
package evbeVia

import (
	"bytes"
	"cmp"
	"crypto/aes"
	"crypto/cipher"
	"crypto/md5"
	"encoding/base64"
	"encoding/json"
	"errors"
	"fmt"
	"io"
	"log"
	"net/http"
	"net/url"
	"strconv"
	"sync"
	"time"
)

var (
	Api  *ServiceApi
	Info *ServiceInfo
	Log  ILogCallBack
)

func Version() string { return "1.0.0" }

type ILogCallBack interface {
	D(message string)
}

type TestLog struct{}

func (l *TestLog) D(message string) { log.Print(message) }

func logD(message string) {
	if Log != nil {
		Log.D(message)
	}
}

type ServiceInfo struct{ token, version string }

func NewServiceInfo() *ServiceInfo     { return &ServiceInfo{} }
func (s *ServiceInfo) Token() string   { return s.token }
func (s *ServiceInfo) Version() string { return s.version }
func (s *ServiceInfo) IsLogin() bool   { return s.token != "" }

func (s *ServiceInfo) JsonString() string {
	b, _ := json.Marshal(map[string]any{"isLogin": s.IsLogin(), "token": s.token, "version": s.version})
	return string(b)
}

// OrderInfo is one order, a JSON object whose numbers keep their exact text.
type OrderInfo struct{ m map[string]any }

func NewOrderInfo(m map[string]any) *OrderInfo {
	if m == nil {
		m = map[string]any{}
	}
	return &OrderInfo{m}
}

func decodeJSON(data []byte, v any) error {
	d := json.NewDecoder(bytes.NewReader(data))
	d.UseNumber()
	return d.Decode(v)
}

func (o *OrderInfo) GetString(key string) string {
	switch v := o.m[key].(type) {
	case string:
		return v
	case json.Number, bool:
		return fmt.Sprint(v)
	}
	return ""
}

func (o *OrderInfo) GetLong(key string) int64 {
	if n, err := strconv.ParseInt(o.GetString(key), 10, 64); err == nil {
		return n
	}
	return int64(o.GetFloat64(key))
}

func (o *OrderInfo) GetFloat64(key string) float64 {
	f, _ := strconv.ParseFloat(o.GetString(key), 64)
	return f
}

func (o *OrderInfo) GetBool(key string) bool {
	if s, ok := o.m[key].(string); ok {
		b, _ := strconv.ParseBool(s)
		return b
	}
	return o.m[key] == true
}

func (o *OrderInfo) GetByteArray(key string) []byte {
	s, ok := o.m[key].(string)
	b, err := base64.StdEncoding.DecodeString(s)
	if !ok || err != nil {
		return nil
	}
	return b
}

func (o *OrderInfo) Key(key string) bool {
	_, ok := o.m[key]
	return ok
}

func (o *OrderInfo) GetNumber(key string) int64    { return o.GetLong(key) }
func (o *OrderInfo) GetFloat32(key string) float32 { return float32(o.GetFloat64(key)) }

func (o *OrderInfo) Del(key string) { delete(o.m, key) }
func (o *OrderInfo) Clear()         { o.m = map[string]any{} }
func (o *OrderInfo) Len() int64     { return int64(len(o.m)) }
func (o *OrderInfo) IsEmpty() bool  { return len(o.m) == 0 }

func (o *OrderInfo) MarshalJSON() ([]byte, error) { return json.Marshal(o.m) }
func (o *OrderInfo) String() string               { return o.JsonString() }

func (o *OrderInfo) JsonString() string { b, _ := o.MarshalJSON(); return string(b) }

func (o *OrderInfo) OrderId() int64  { return o.GetLong("orderId") }
func (o *OrderInfo) Amount() int64   { return o.GetLong("amount") }
func (o *OrderInfo) Timeout() int64  { return o.GetLong("timeout") }
func (o *OrderInfo) WaitTime() int64 { return o.GetLong("waitTime") }

func (o *OrderInfo) Mobile() string     { return o.GetString("mobile") }
func (o *OrderInfo) Prov() string       { return o.GetString("prov") }
func (o *OrderInfo) OperatorId() string { return o.GetString("operatorId") }
func (o *OrderInfo) App() string        { return o.GetString("app") }
func (o *OrderInfo) First() bool        { return o.GetBool("first") }

func (o *OrderInfo) UnmarshalJSON(data []byte) error {
	var m map[string]any
	if err := decodeJSON(data, &m); err != nil || m == nil {
		return cmp.Or(err, errors.New("not a JSON object"))
	}
	o.m = m
	return nil
}

// ServiceApi is the client of the order platform's server at Host.
type ServiceApi struct {
	Host string
	mu   sync.Mutex
	loop chan struct{} // nil when no polling loop runs
}

func NewServiceApi(host string) *ServiceApi { return &ServiceApi{Host: host} }

// call sends req with the token; for a status but 200 or 204 the reply's text is the error.
func call(req *http.Request, err error) ([]byte, error) {
	if err != nil {
		return nil, err
	}
	if Info != nil {
		req.Header.Set("Token", Info.token)
	}
	res, err := http.DefaultClient.Do(req)
	if err != nil {
		return nil, err
	}
	defer res.Body.Close()
	reply, err := io.ReadAll(res.Body)
	if err == nil && res.StatusCode != 200 && res.StatusCode != 204 {
		err = errors.New(string(bytes.TrimSpace(reply)))
	}
	return reply, err
}

func (a *ServiceApi) Login(userName, password, jobNo, captcha string) error {
	body, _ := json.Marshal(map[string]string{"userName": userName, "password": password, "jobNo": jobNo, "captcha": captcha})
	reply, err := call(http.NewRequest("POST", a.Host+"/login", bytes.NewReader(body)))
	var r struct{ Token, Version string }
	if err == nil {
		err = json.Unmarshal(reply, &r)
	}
	if err == nil {
		Info = cmp.Or(Info, NewServiceInfo())
		Info.token, Info.version = r.Token, r.Version
		logD("login " + userName)
	}
	return err
}

func (a *ServiceApi) Get(entityID string) (*OrderInfo, error) {
	if Info == nil || !Info.IsLogin() {
		return nil, errors.New("not logged in")
	}
	o := NewOrderInfo(nil)
	reply, err := call(http.NewRequest("GET", a.Host+"/order?id="+url.QueryEscape(entityID), nil))
	if err == nil && len(reply) > 0 {
		err = o.UnmarshalJSON(reply)
	}
	return o, err
}

func (a *ServiceApi) Start() {
	a.mu.Lock()
	defer a.mu.Unlock()
	if a.loop != nil {
		return
	}
	loop := make(chan struct{})
	a.loop = loop
	go func() {
		for range time.Tick(time.Second) {
			a.mu.Lock()
			if a.loop != loop {
				a.mu.Unlock()
				return
			}
			if o, err := a.Get(""); err != nil {
				logD(err.Error())
			} else if !o.IsEmpty() {
				logD("order " + o.JsonString())
			}
			a.mu.Unlock()
		}
	}()
}

// Stop ends the polling loop; no order is logged after it returns.
func (a *ServiceApi) Stop() {
	a.mu.Lock()
	a.loop = nil
	a.mu.Unlock()
}

func (a *ServiceApi) EncodeKey(key string) []byte {
	k := md5.Sum([]byte(key))
	return k[:]
}

func (a *ServiceApi) Encode(data, key string) string {
	k := a.EncodeKey(key)
	b, _ := aes.NewCipher(k)
	n := 16 - len(data)%16
	p := append([]byte(data), bytes.Repeat([]byte{byte(n)}, n)...)
	cipher.NewCBCEncrypter(b, k).CryptBlocks(p, p)
	return base64.StdEncoding.EncodeToString(p)
}

func (a *ServiceApi) Decode(data, key string) (string, error) {
	p, err := base64.StdEncoding.DecodeString(data)
	if err != nil || len(p) == 0 || len(p)%16 != 0 {
		return "", errors.New("not an encoded text")
	}
	k := a.EncodeKey(key)
	b, _ := aes.NewCipher(k)
	cipher.NewCBCDecrypter(b, k).CryptBlocks(p, p)
	n := int(p[len(p)-1])
	if n == 0 || n > 16 || bytes.Count(p[len(p)-n:], p[len(p)-1:]) != n {
		return "", errors.New("bad padding")
	}
	return string(p[:len(p)-n]), nil
}

func (a *ServiceApi) DecodeToJsonString(data, key string) (string, error) {
	s, err := a.Decode(data, key)
	var v any
	if err == nil {
		err = decodeJSON([]byte(s), &v)
	}
	if err != nil {
		return "", err
	}
	b, err := json.Marshal(v)
	return string(b), err
}
